/*
 * Stores the running Application in a static field so that code without a Context can reach it
 * through getInstance.
 */
package com.zenrelin.util;

import android.app.Application;

/**
 * AppContext
 * <br/>
 *
 *         保存全局实例的 Application
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }     

    
}
