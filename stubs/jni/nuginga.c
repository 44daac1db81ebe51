/*
 * Stand-in for libnuginga, the native NCL validator behind
 * InteractivityApplication.isNclValid (outside code, not available here). It validates the NCL
 * file against the schema NCL30EDTV.xsd of the schemas directory with libxml2: 0 valid, -1
 * invalid (or unreadable), 2 when the schemas directory or its schema is missing or unusable.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>
#include <libxml/xmlschemas.h>

static void quiet(void *ctx, const char *msg, ...) {}

static int validate(const char *dir, const char *file) {
    char schemaPath[4096];
    snprintf(schemaPath, sizeof schemaPath, "%s/NCL30EDTV.xsd", dir);
    if (access(schemaPath, R_OK) != 0) return 2;
    xmlSetGenericErrorFunc(NULL, quiet);
    xmlSchemaParserCtxtPtr parser = xmlSchemaNewParserCtxt(schemaPath);
    xmlSchemaPtr schema = parser ? xmlSchemaParse(parser) : NULL;
    int result = 2;
    if (schema != NULL) {
        xmlSchemaValidCtxtPtr check = xmlSchemaNewValidCtxt(schema);
        result = (check != NULL && xmlSchemaValidateFile(check, file, 0) == 0) ? 0 : -1;
        if (check != NULL) xmlSchemaFreeValidCtxt(check);
        xmlSchemaFree(schema);
    }
    if (parser != NULL) xmlSchemaFreeParserCtxt(parser);
    return result;
}

JNIEXPORT jint JNICALL
Java_br_org_mivofen_app_nuginga_bridget_application_InteractivityApplication_isNclValid(
        JNIEnv *env, jclass type, jstring schemasDir, jstring filePath) {
    if (schemasDir == NULL) return 2;
    if (filePath == NULL) return -1;
    const char *dir = (*env)->GetStringUTFChars(env, schemasDir, NULL);
    const char *file = (*env)->GetStringUTFChars(env, filePath, NULL);
    int result = validate(dir, file);
    (*env)->ReleaseStringUTFChars(env, schemasDir, dir);
    (*env)->ReleaseStringUTFChars(env, filePath, file);
    return result;
}
