/*
 * Loads one native player library chosen by CPU type. Once a load succeeds it is not repeated in
 * this process, and construction fails when no library can be loaded.
 */
package com.telnovel.game.media;

import android.util.Log;

public class CYouLoadlib {
	private static boolean 	sLoaded = false;
	private static String	TAG= "CYouLoadlib";
	public CYouLoadlib(){
		try {
			// A failed load becomes an Exception that sneakyThrow rethrows unchanged, so callers
			// receive it without a throws clause.
			if(!loadLibs())
				throw new Exception("Couldn't load native libs!!");
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * 开始加载need的lib
	 * @return ture为load成功,false失败
	 */
    private static boolean loadLibs(){
        if(!sLoaded)
            try {
            	// Order matters: x86 is checked before NEON, NEON before VFP, and the plain
            	// library is the last resort.
            	if( CYouInfos.ifIntelCPU() ){
            		Log.i(TAG, "Load x86 Lib");
            		System.loadLibrary("cyouplayer_x86");
            	}else if( CYouInfos.ifSupportNeon() ){
            		Log.i(TAG, "Load Neon Lib");
                    System.loadLibrary("cyouplayer_neon");
                }else if( CYouInfos.ifSupportVfp() ){
                	Log.i(TAG, "Load Vfp Lib");
                    System.loadLibrary("cyouplayer_vfp");
                }else{
                	Log.i(TAG, "Load Normal Lib");
                    System.loadLibrary("cyouplayer_normal");
                }
            	sLoaded = true;
            }catch (UnsatisfiedLinkError e) {
           	  // Leaving the flag false lets a later construction try the load again.
           	  sLoaded = false;
           	}
        return sLoaded;
	}

	/** Rethrows a checked throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
