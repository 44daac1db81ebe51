/*
 * Checked exception for an NCL file that the native validator rejects with -1; only its own
 * package can create it.
 */
package br.org.mivofen.app.nuginga.bridget.application;

public class InvalidNclException extends Exception {
    InvalidNclException(String s) {
        super(s);
    }
}
