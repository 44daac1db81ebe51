/*
 * Checks that the NCL lister returns only files that end in .ncl and pass schema validation. The
 * XSD assets are copied into a temporary folder and set as the validation schemas, and three files
 * are written under apps/quiz. Only the valid one must come back, as an absolute path in a JSON
 * array.
 */
package app.assets;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.org.mivofen.app.nuginga.bridget.application.InteractivityApplication;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetFileListerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates any missing parent folders, so names with subfolders such as apps/quiz/quiz.ncl can
     * be written.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void onlyValidNclFilesAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String schemas = folder.newFolder("schemas").getPath() + "/";
        new AssetExtractor(context).copyAssetDir("xsd", schemas);
        InteractivityApplication.setValidationSchemas(schemas + "xsd/");
        String ncl = "<ncl id=\"quiz\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\"><body/></ncl>";
        File valid = write("apps/quiz/quiz.ncl", ncl);
        // This is the same document with an empty media element in the body, and the test expects
        // it to be rejected.
        write("apps/quiz/broken.ncl", ncl.replace("<body/>", "<body><media/></body>"));
        write("apps/quiz/copy.txt", ncl);

        JSONArray found = new JSONArray(new AssetFileLister().listNclFiles(folder.getRoot() + "/apps"));
        assertEquals(1, found.length());
        assertEquals(valid.getAbsolutePath(), found.getString(0));
    }
}
