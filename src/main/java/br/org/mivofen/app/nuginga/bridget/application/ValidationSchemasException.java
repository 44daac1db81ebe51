/*
 * Checked exception for null schemas or a native result of 2; only its own package can create it.
 */
package br.org.mivofen.app.nuginga.bridget.application;

public class ValidationSchemasException extends Exception {
    ValidationSchemasException(String s) {
        super(s);
    }
}
