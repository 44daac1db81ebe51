package br.org.mivofen.app.nuginga.bridget.application;

import app.net.callback.Callback;
import app.net.callback.Connection;
import app.net.registry.CallbackRegistry;
import app.net.registry.PlayerEvent;

public class InteractivityApplication implements CallbackRegistry {
    
    
    // Variables used to validate an Interactive Application
    private static String validationSchemas;
    private String appDir;
    private String nclFile;
    
    private Connection controller;
    
    static {
        // Loaded at class initialization, so the native isNclValid is bound before any call.
        System.loadLibrary("nuginga");
    }
    
    /**
     * Constructor method.
     * 
     * It creates the {@link InteractivityApplication} and connects the {@link Connection}.
     * 
     * @param appDir            A string containing the path of the Interactive Application folder.
     * @param nclFile           A string containing the path of the NCL file.
     * @param controller        An object implementing the {@link Connection} interface.
     * @throws InvalidNclException
     * @throws ValidationSchemasException
     */
    public InteractivityApplication(String appDir, String nclFile, final Connection controller)
            throws ValidationSchemasException, InvalidNclException {
        // This runs before any field is set. On failure no callback is added and nothing connects.
        // appDir needs a trailing separator because the two parts are concatenated.
        validateNcl(appDir + nclFile);
    
        // set variable
        this.appDir = appDir;
        this.nclFile = nclFile;
        this.controller = controller;
        
        // register a callback that sends the application to the controller
        this.controller.addCallback(new Callback() {
            @Override
            public void onNotify() {
                InteractivityApplication.this.controller.send(InteractivityApplication.this.appDir,
                        InteractivityApplication.this.nclFile);
            }
        });
        // connect the controller
        this.controller.connect(this.appDir);
    }

    public static String getValidationSchemas() {
        return validationSchemas;
    }

    /** Set the {@link InteractivityApplication}'s validation schemas.
     * This method should be called before instantiating this class.
     * @param validationSchemas The path of the folder containing the 
     * schemas used for validating an NCL Interactive Application.
     * */
    public static void setValidationSchemas(String validationSchemas) {
        InteractivityApplication.validationSchemas = validationSchemas;
    }

    /**
     * validateNcl reads 0 as valid, -1 as an invalid NCL and 2 as missing schemas.
     */
    public static native int isNclValid(String schemasDir, String filePath);

    /**
     * Method used for validating an Interactive Application.
     * 
     * @param filePath  A string containing the path of the NCL file.
     * @throws ValidationSchemasException
     * @throws InvalidNclException
     */
    private static void validateNcl(String filePath) throws ValidationSchemasException, InvalidNclException {
        if (validationSchemas == null) {
            throw new ValidationSchemasException("Validation Schemas not found!");
        }
        int invalid = isNclValid(validationSchemas, filePath);
        // Nonzero codes other than -1 and 2 throw nothing, so validation passes.
        if (invalid != 0) {
            if (invalid == -1) {
                throw new InvalidNclException("The NCL application is invalid!");
            } else if (invalid == 2) {
                throw new ValidationSchemasException("Validation Schemas not found!");
            }
        }
    }

    /* 
       Called with the result of a permission request; the controller hands it to the requests
       that wait for it.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        controller.onPermissionsResult(permissions, grantResults);
    }

    /**
     * Registers a {@link PlayerEvent} with the controller.
     */
    @Override
    public void register(PlayerEvent listener) {
        controller.register(listener);
    }

    /**
     * Unregisters a {@link PlayerEvent} from the controller.
     */
    @Override
    public void unregister(PlayerEvent listener) {
        controller.unregister(listener);
    }

    /**
     * Releases the {@link Connection} held by this application.
     */
    public final void release() {
        // register() and unregister() throw NullPointerException after this.
        controller = null;
    }
    
}
