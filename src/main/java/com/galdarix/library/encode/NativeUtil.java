/*
 * Loads the native library named encode when the class is initialized, and exposes its encrypt and
 * decrypt routines through one shared instance created lazily.
 */
package com.galdarix.library.encode;

public class NativeUtil {

    static {
        System.loadLibrary("encode");
    }

    private static NativeUtil instance;

    public static NativeUtil getInstance(){
        if(instance == null){
            instance = new NativeUtil();
        }

        return instance;
    }

    private NativeUtil(){

    }

    public native byte[] encrypt(byte[] content, String secret, int fassType);

    public native byte[] decrypt(byte[] content, String secret, int fassType);

}
