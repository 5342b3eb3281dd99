package com.velvimex.cypcloudcheck.basecomponents.utils.file;

import com.velvimex.core.base.utils.CypAppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cloud-check SDK's step log: one line per step, appended to a file in the app's files.
 */
public class CheckFilePutUtils {
    public static final String LOG_FILE = "cloud_check_log.txt";

    public static void writeFile(String step) {
        File file = new File(CypAppUtils.getContext().getFilesDir(), LOG_FILE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + step + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
