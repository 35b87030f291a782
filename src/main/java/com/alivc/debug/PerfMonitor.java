/*
 * Static probes for debug display. CPU share is measured by sampling kernel tick counters twice,
 * memory is read as the current process's PSS, and a short clock string labels samples. No state
 * is kept between calls, and getCpuUsage blocks the calling thread while it samples.
 */
package com.alivc.debug;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PerfMonitor {

    /**
     * Blocks the caller for about 360 ms between two samples. The result is the process share of
     * total CPU ticks as a percentage. For example, 9 process ticks over 120 total ticks gives
     * 7.5. A stat file that can't be read counts as 0 ticks, so an unreadable /proc/stat gives
     * NaN or Infinity.
     */
    public static float getCpuUsage() {
        // Total ticks are read before process ticks on both sides, so the two intervals cover
        // nearly the same span.
        float previousTotal = readTotalCpuTime();
        float previousProcess = readProcessCpuTime();
        try {
            // Any exception from the sleep is swallowed, so an interrupt can end the window early
            // and the sample just covers less time.
            Thread.sleep(360);
        } catch (Exception e) {

        }
        float afterTotal = readTotalCpuTime();
        float afterProcess = readProcessCpuTime();
        return (100 * (afterProcess - previousProcess) / (afterTotal - previousTotal));
    }

    /**
     * Walks the running-process list for this process's pid and converts its total PSS from KB to
     * MB, e.g. 51200 KB gives 50.0. Returns 0 when the pid is not in the list.
     */
    public static float getMemoryUsage(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            int pid = procInfo.pid;
            int[] myMempid = new int[]{pid};
            if (pid == android.os.Process.myPid()) {
                android.os.Debug.MemoryInfo[] memoryInfo = activityManager
                        .getProcessMemoryInfo(myMempid);
                int memSize = memoryInfo[0].getTotalPss();
                float memSizeMB = memSize / 1024f;
                return memSizeMB;
            }
        }
        return 0;
    }

    public static String getCurrentTime() {
        // Minutes and seconds only, e.g. "07:42". Times an hour apart format the same.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    private static long readTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The first line of /proc/stat starts with "cpu" and two spaces, so a split on single
            // spaces leaves index 1 empty. Indices 2 to 8 then hold user, nice, system, idle,
            // iowait, irq and softirq ticks.
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure gives 0 ticks, which feeds into getCpuUsage's difference.
            return 0;
        }
        long totalCpu = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    private static long readProcessCpuTime() {
        String[] pidInfos = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // Indices 13 to 16 are utime, stime, cutime and cstime, the 14th to 17th fields of
            // /proc/<pid>/stat.
            pidInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        long pidCpu = Long.parseLong(pidInfos[13]) + Long.parseLong(pidInfos[14])
                + Long.parseLong(pidInfos[15]) + Long.parseLong(pidInfos[16]);
        return pidCpu;
    }
}
