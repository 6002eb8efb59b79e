package cn.com.selmelin.android.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Hook环境检测: 查找Hook框架的文件、应用包和已加载的库, 以及调用栈中的Hook框架帧
 */
public class CheckHookTools {

    /** Hook框架安装后留下的文件 */
    private static final String[] HOOK_FILES = {
            "/system/framework/XposedBridge.jar",
            "/system/lib/libxposed_art.so",
            "/system/lib64/libxposed_art.so",
            "/system/lib/libsubstrate.so",
            "/system/lib/libsubstrate-dvm.so",
            "/data/local/tmp/frida-server",
    };

    /** Hook框架管理应用的包名 */
    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer",
            "org.meowcat.edxposed.manager",
            "org.lsposed.manager",
            "com.saurik.substrate",
    };

    /** 进程内存映射中Hook框架库的名称 */
    private static final String[] HOOK_LIBRARIES = {"XposedBridge", "libsubstrate", "frida", "libriru"};

    /** 调用栈中Hook框架的类名前缀 */
    private static final String[] HOOK_FRAMES = {"de.robv.android.xposed.", "com.saurik.substrate.", "org.lsposed."};

    public static boolean findHookAppFile() {
        for (String path : HOOK_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        for (String pkg : HOOK_PACKAGES) {
            if (new File("/data/data/" + pkg).exists()) {
                return true;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String lib : HOOK_LIBRARIES) {
                    if (line.contains(lib)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            // 无法读取时不作判断
        }
        return false;
    }

    public static boolean findHookStack() {
        int zygoteInit = 0;
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            for (String prefix : HOOK_FRAMES) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
            // Substrate在调用栈中留下第二个ZygoteInit帧
            if ("com.android.internal.os.ZygoteInit".equals(className) && ++zygoteInit == 2) {
                return true;
            }
        }
        return false;
    }
}
