/*
 * Wraps RootTools to detect root, run shell commands with or without root, install and run
 * binaries, and kill processes. checkRoot caches root availability and access in static flags on
 * its first call. runCommandInShell consults that cache, so a root command falls back to a normal
 * shell when access was not granted. resetRootCheck clears only the checked flag, which makes the
 * next checkRoot query RootTools again.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootUtil {

    private static boolean rootChecked = false;
    private static boolean accessGranted = false;
    private static boolean rootAvailable = false;


    /**
     *  如果之前未check则进行root相关check，如果check过则直接返回上一次的check结果
     */
    public static boolean checkRoot(boolean needAccess) {
        // Both queries run on the first call whatever needAccess is; an exception keeps that
        // flag's previous value, which is false before any successful check.
        if(!rootChecked) {
            rootChecked = true;
            try {
                rootAvailable = RootTools.isRootAvailable();
            } catch (Exception ex) {
                // do nothing
            }
            try {
                accessGranted = RootTools.isAccessGiven();
            } catch (Exception ex){
                // do nothing
            }
        }
        // needAccess selects the cached access result; otherwise the cached availability is
        // returned.
        if(needAccess) {
            return accessGranted;
        } else {
            return rootAvailable;
        }
    }

    public static void runCommand(String cmd, boolean withRoot) {
        runCommandWithTimeout(cmd, withRoot, 10000);// 10s
    }

    public static void runCommandWithTimeout(String cmd, boolean withRoot, int timeout) {
        // Every command created here uses id 0.
        Command command = new CommandCapture(0, cmd);
        runCommandInShell(command, withRoot, timeout);
    }

    public static void runCommandInShell(Command command, boolean withRoot, int timeout) {
        TeslyLog.debugLog(command.getCommand());
        try {
            // A root request without granted access runs in the non-root shell instead of failing.
            if(withRoot && checkRoot(true)) {
                Shell shell = RootTools.getShell(true, timeout);
                shell.add(command);   //当shell未打开时会报异常
            } else {
                Shell shell = RootTools.getShell(false, timeout);
                shell.add(command);
            }
        } catch (TimeoutException te) {
            // Each failure is logged and the command is terminated with the reason exception, so
            // it is ended rather than left pending.
            TeslyLog.errorLog(Log.getStackTraceString(te));
            command.terminate("exception");
        } catch (IOException ie){
            TeslyLog.errorLog(Log.getStackTraceString(ie));
            command.terminate("exception");
        } catch (RootDeniedException rex){
            TeslyLog.errorLog(Log.getStackTraceString(rex));
            command.terminate("exception");
        } catch (Exception ex){
            TeslyLog.errorLog(Log.getStackTraceString(ex));
            command.terminate("exception");
        }
    }

    /**
     * 安装二进制文件
     */
    public static boolean installBinary(final Context ctx, int resId, String binaryName) {
        return RootTools.installBinary(ctx, resId, binaryName);
    }


    public static void runBinary(final Context context, final String executablePath, final String parameters) {
        TeslyLog.debugLog(executablePath + " " + parameters);
        RootTools.runBinary(context, executablePath, parameters);
    }

    public static void killProcessSigint(String pid, boolean withRoot) {
        if (pid == null || pid.equals("")){
            return;
        }
        // SIGINT is sent instead of the default SIGTERM that killProcessByPid uses; a null or
        // empty pid does nothing.
        String cmd = "kill -SIGINT " + pid;
        RootUtil.runCommand(cmd, withRoot);
        TeslyLog.debugLog(cmd);
    }

    public static void killProcessByPid(String pid, boolean withRoot) {
        if (pid == null || pid.equals("")){
            return;
        }
        String cmd = "kill " + pid;
        // A plain kill uses a timeout of 1000, shorter than runCommand's 10000.
        RootUtil.runCommandWithTimeout(cmd, withRoot, 1000);
        TeslyLog.debugLog(cmd);
    }

    public static void killProcessByName(String name) {
        TeslyLog.debugLog("killProcessByName");
        RootTools.killProcess(name);
    }

    /**
     * 重置root检查状态，下次调用checkRoot时重新检查
     */
    public static void resetRootCheck(){
        // The cached flag values stay as they are until the next checkRoot overwrites them.
        rootChecked = false;
    }
}
