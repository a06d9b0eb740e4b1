/*
 * Copies the game.jar bundled in the app's assets to the app's external files directory, or to the
 * internal files directory when external storage is unavailable, and reuses an earlier copy when a
 * size stored in shared preferences for the current version code still matches a valid jar. The
 * jar is then installed: the emulator work directory is created, the repository is initialized,
 * and an InstallStep wrapped in tasks runs on the io worker pool while the calling thread blocks
 * until it reports a status or an error. copyAssetFileIfNeeded relies on GameInstaller.prefs,
 * which copyBundledGameAndInstall assigns first.
 */
package com.dalmeria.j2me;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import callbacks.Installer;

import data.GameRepository;

import errors.Errors;

import handles.Cancellable;

import install.InstallRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import launcher.BaseSplashActivity;
import launcher.GameInstaller;
import launcher.InstallStep;

import observers.BlockingResultObserver;

import operators.CallbackTask;
import operators.CreatedTask;

import ru.playsoftware.j2meloader.MainActivity;
import ru.playsoftware.j2meloader.config.StoragePaths;

import tasks.Task;

import threads.WorkerPools;

import util.FileUtils;

import viewmodel.GameListViewModel;

/**
 * 将 {@code /assets/game.jar} 复制到应用可读目录后交给安装流程。
 */
public class SplashActivity extends BaseSplashActivity {
    private static final String TAG = "GameInstall";

    /**
     * Used both as the asset to open and as the file name of the copy inside the target directory.
     */
    private static final String ASSET_GAME_JAR_NAME = "game.jar";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Starts MainActivity without finishing this activity.
     */
    @Override
    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 从 assets 复制 game.jar 并安装。
     */
    @Override
    public final void copyBundledGameAndInstall() {
        // With no bundled jar the method only logs and returns, so nothing is copied or installed.
        if (!GameInstaller.hasAsset(this, ASSET_GAME_JAR_NAME)) {
            Log.e(TAG, "doPreUnzip: assets 中不存在 " + ASSET_GAME_JAR_NAME + "！请将 J2ME 游戏 jar 放入 app/bundled/game.jar 或 app/src/main/assets/game.jar 后重新编译");
            return;
        }

        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory is used instead.
        File targetDir = getExternalFilesDir(null);
        if (targetDir == null) {
            targetDir = getFilesDir();
            Log.w(TAG, "doPreUnzip: externalFilesDir 不可用，改用 " + targetDir);
        }
        File gameJar = new File(targetDir, ASSET_GAME_JAR_NAME);
        Log.i(TAG, "doPreUnzip: copy target=" + gameJar.getAbsolutePath());
        // Must be set before the copy, because copyAssetFileIfNeeded reads and writes its cache
        // entry through this field.
        GameInstaller.prefs = getSharedPreferences("yqqsdata", MODE_PRIVATE);
        boolean copyOk = copyAssetFileIfNeeded(this, ASSET_GAME_JAR_NAME, gameJar);
        if (!copyOk) {
            Log.e(TAG, "doPreUnzip: game.jar 复制失败或 jar 无效");
            return;
        }
        installBundledGame(gameJar);
    }

    /**
     * 若 target 不是已缓存的有效副本，则从 assets 复制 assetName 到 target 并校验；成功时返回 true。
     */
    private static boolean copyAssetFileIfNeeded(Context context, String assetName, File target) {
        AssetManager am = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {

            // The key is set only inside the inner try, and the NameNotFoundException path
            // returns, so it is always set by the time it is written below.
            String key;
            long expectedBytes = -1L;
            try {
                // The version code is part of the key so an app update forces a fresh copy;
                // version 7 gives "assetCopied_game.jar_v7_size".
                long versionCode = GameInstaller.getVersionCode(context);
                key = "assetCopied_" + assetName + "_v" + versionCode + "_size";
                expectedBytes = GameInstaller.prefs.getLong(key, -1L);
                // The cached copy is reused only when a positive size was recorded, the file
                // exists with exactly that length, and it still passes the jar check; otherwise it
                // is copied again.
                if (expectedBytes > 0 && target.isFile() && target.length() == expectedBytes
                        && GameInstaller.isValidJar(target)) {
                    Log.i(TAG, "copyAssetFile: skip cached " + target.getAbsolutePath()
                            + " (" + expectedBytes + " bytes)");
                    return true;
                }
                in = am.open(assetName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "copyAssetFile: can't read versionCode", e);
                return false;
            }

            File targetParent = target.getParentFile();
            // A mkdirs failure counts only when the directory is still missing.
            if (targetParent != null && !targetParent.exists() && !targetParent.mkdirs()) {
                Log.e(TAG, "copyAssetFile: can't create dir " + targetParent);
                return false;
            }

            byte[] buf = new byte[1024 * 1024];
            int n;
            long totalBytes = 0;
            // FileOutputStream truncates any existing target, so a stale or partial copy is fully
            // overwritten.
            out = new BufferedOutputStream(new FileOutputStream(target), 1024 * 1024);
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                totalBytes += n;
            }
            out.flush();
            out.close();
            // Setting the streams to null stops the finally block from closing them a second time.
            out = null;
            in.close();
            in = null;

            if (!GameInstaller.isValidJar(target)) {
                Log.e(TAG, "copyAssetFile: jar 无效，大小=" + totalBytes + " 字节。"
                        + (totalBytes < 1024
                        ? " 当前像是仅占位的空 jar（仅 MANIFEST），请将完整 J2ME 游戏 jar 放入 app/src/main/assets/game.jar 或 app/bundled/game.jar 后重新编译"
                        : " 请确认 jar 内含 .class 文件且未损坏") + " path=" + target.getAbsolutePath());
                // The bad copy is deleted and no size is recorded, so the next launch copies
                // again.
                target.delete();
                return false;
            }

            // The size is stored only after the jar passes validation, and commit writes it
            // synchronously before returning.
            GameInstaller.prefs.edit().putLong(key, totalBytes).commit();
            Log.i(TAG, "copyAssetFile: " + assetName + " -> " + target.getAbsolutePath()
                    + " (" + totalBytes + " bytes)");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyAssetFile failed: " + assetName, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 确保模拟器工作目录可用后，从 jarFile 安装游戏。
     */
    private void installBundledGame(File jarFile) {
        Log.i(TAG, "installBundledGame: start, jar size=" + jarFile.length());

        // The repository comes from the view model scoped to this activity.
        GameRepository repository = new ViewModelProvider(this).get(GameListViewModel.class).repository;
        File workDir = new File(StoragePaths.workDir);
        // If the work directory cannot be created, the method logs and returns without
        // initializing the repository or installing.
        if (!FileUtils.ensureDirectory(workDir)) {
            Log.e(TAG, "ensureEmulatorReady: 无法创建工作目录 " + workDir);
            return;
        }
        repository.initialize();
        Log.i(TAG, "ensureEmulatorReady: ok, dir=" + workDir);

        Uri src = Uri.fromFile(jarFile);
        Application app = getApplication();
        InstallRequest req = new InstallRequest(jarFile.getAbsolutePath(), src, app, repository);
        try {
            InstallStep step = new InstallStep(req, 0);
            CreatedTask<File> created = new CreatedTask<>(step);
            // The callback receives the same request as the install step.
            Installer callback = new Installer(22, req);
            Task<Integer> work = new CallbackTask<>(created, callback).runOn(WorkerPools.io);
            BlockingResultObserver<Integer> observer = new BlockingResultObserver<>();
            work.subscribe(observer);
            // 阻塞等待安装任务结束
            if (observer.getCount() != 0L) {
                try {
                    observer.await();
                } catch (InterruptedException e) {
                    // On interrupt, the observer is marked cancelled and the upstream task is
                    // cancelled so the install stops. The wrapped exception is then caught by the
                    // outer catch below.
                    observer.cancelled = true;
                    Cancellable upstream = observer.upstream;
                    if (upstream != null) {
                        upstream.cancel();
                    }
                    throw Errors.wrap(e);
                }
            }
            // An error reported by the task takes precedence over any status value.
            Throwable error = observer.error;
            if (error != null) {
                throw Errors.wrap(error);
            }
            Integer code = observer.value;
            // 状态 5 表示安装成功
            if (code != null && code == 5) {
                Log.i(TAG, "installBundledGame: 安装成功");
            } else {
                Log.w(TAG, "installBundledGame: 结束 status=" + code);
            }
        } catch (Exception e) {
            // Wrapped failures keep the original exception as their cause, so its message is
            // logged when one is present.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.e(TAG, "installBundledGame: 安装失败 - " + cause.getMessage(), e);
        }
    }

}
