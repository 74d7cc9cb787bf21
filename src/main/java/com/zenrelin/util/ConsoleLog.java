/*
 * Writes log lines to standard output in the form "[LEVEL] tag: message", with one static method
 * per level and no filtering by level or by any switch. For example, info("Net", "up") prints
 * "[INFO] Net: up". A null tag or message is printed as the text "null" through string
 * concatenation.
 */
package com.zenrelin.util;

public class ConsoleLog
{
    public static void debug(String tag, String message)
    {
        System.out.println("[DEBUG] " + tag + ": " + message);
    }
    
    public static void error(String tag, String message)
    {
        System.out.println("[ERROR] " + tag + ": " + message);
    }
    
    public static void fatal(String tag, String message)
    {
        System.out.println("[FATAL] " + tag + ": " + message);
    }
    
    public static void info(String tag, String message)
    {
        System.out.println("[INFO] " + tag + ": " + message);
    }
    
    public static void warning(String tag, String message)
    {
        System.out.println("[WARNING] " + tag + ": " + message);
    }
    
    public static void verbose(String tag, String message)
    {
        System.out.println("[verbose] " + tag + ": " + message);
    }
}
