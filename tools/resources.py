#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

1. Unpacks each AAR copied to target/aar: its classes.jar goes into target/classes (Maven puts no
   AAR on a class path), androidx.test:monitor's into target/aar-test for the tests.
2. Copies the AARs' res/ with the four rewrites that let Debian's aapt 1 read aapt2's resources.
3. Links src/main/res with them against framework-res.apk: R.java for the app and every library
   package, and target/app.ap_ with the manifest for Robolectric (test_config.properties).
"""
import filecmp, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_PACKAGE = 'com.samsung.android.app.dtv.sbtvd'


def rewrite(path, layout):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = text
    if layout:
        new = new.replace('"@id/', '"@+id/')
    else:
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', new)
    new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
    new = re.sub(r'<item\s+name="android:lStar">[^<]*</item>', '', new)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def unpack(aar, name):
    out = os.path.join(TARGET, 'aar-unpacked', name)
    stamp = os.path.join(out, '.stamp')
    if os.path.exists(stamp):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for root, _, files in os.walk(os.path.join(out, 'res')):
        for f in files:
            if f.endswith('.xml'):
                rewrite(os.path.join(root, f), os.path.basename(root).startswith('layout'))
    open(stamp, 'w').close()
    return out


def main():
    aars = sorted(f for f in os.listdir(os.path.join(TARGET, 'aar')) if f.endswith('.aar'))
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in aars:
        name = aar[:-4]
        out = unpack(os.path.join(TARGET, 'aar', aar), name)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        if name.startswith('monitor-'):
            os.makedirs(os.path.join(TARGET, 'aar-test'), exist_ok=True)
            shutil.copy(jars[0], os.path.join(TARGET, 'aar-test', 'classes.jar'))
            continue
        stamp = os.path.join(classes, '.aar-' + name)
        if not os.path.exists(stamp):
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
            open(stamp, 'w').close()
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))

    gen_tmp = os.path.join(TARGET, 'r-tmp')
    shutil.rmtree(gen_tmp, ignore_errors=True)
    os.makedirs(gen_tmp)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen_tmp, '-F', os.path.join(TARGET, 'app.ap_'),
            '--extra-packages', ':'.join(p for p in packages if p != APP_PACKAGE)]
    result = subprocess.run(cmd)
    if result.returncode:
        sys.exit(result.returncode)

    # Only R files whose ids changed are replaced, so that an unchanged R keeps the compile incremental.
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    changed = False
    for root, _, files in os.walk(gen_tmp):
        for f in files:
            src = os.path.join(root, f)
            # androidx.core reads ColorStateListItem_android_lStar on API 31+; with android:lStar
            # dropped (rewrite 2) it reads the library's own lStar attribute in its place.
            with open(src, encoding='utf-8') as r:
                text = r.read()
            lstar = re.sub(r'(public static final int ColorStateListItem_lStar = (\d+);)',
                           r'\1 public static final int ColorStateListItem_android_lStar = \2;', text)
            if lstar != text:
                with open(src, 'w', encoding='utf-8') as w:
                    w.write(lstar)
            dst = os.path.join(gen, os.path.relpath(src, gen_tmp))
            if not (os.path.exists(dst) and filecmp.cmp(src, dst, shallow=False)):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(src, dst)
                changed = True
    # javac inlines R's ids: the tests, which Maven would not recompile for a change in main, must go.
    if changed:
        for root, _, files in os.walk(os.path.join(TARGET, 'test-classes')):
            for f in files:
                if f.endswith('.class'):
                    os.remove(os.path.join(root, f))

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (os.path.join(TARGET, 'app.ap_'), MANIFEST, APP_PACKAGE))


if __name__ == '__main__':
    main()
