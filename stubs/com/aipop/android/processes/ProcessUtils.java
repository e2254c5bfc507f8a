// Replacement for the process-list library: lists the processes running on this machine from
// /proc, each with its pid and the name from its cmdline.
package com.aipop.android.processes;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class ProcessUtils {
	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		File[] entries = new File("/proc").listFiles();
		if (entries == null) {
			return processes;
		}
		for (File entry : entries) {
			if (!entry.getName().matches("\\d+")) {
				continue;
			}
			try {
				byte[] cmdline = Files.readAllBytes(new File(entry, "cmdline").toPath());
				String name = new String(cmdline, StandardCharsets.UTF_8);
				int end = name.indexOf('\0');
				name = (end >= 0 ? name.substring(0, end) : name).trim();
				if (!name.isEmpty()) {
					processes.add(new ActivityManager.RunningAppProcessInfo(name,
							Integer.parseInt(entry.getName()), null));
				}
			} catch (IOException e) {
				// the process ended while it was read
			}
		}
		return processes;
	}
}
