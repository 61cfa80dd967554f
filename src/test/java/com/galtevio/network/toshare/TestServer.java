/*
 * Test helpers that run one in-process backend and drive the Robolectric main looper until network
 * callbacks arrive. server starts the backend lazily and publishes its address in the
 * toshare.server system property; reset and login both go through it. waitUntil and settle
 * alternate idling the main looper with 20 ms real sleeps, so results posted from background
 * threads get delivered. waitUntil fails the test after 10 seconds.
 */
package com.galtevio.network.toshare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galtevio.network.toshare.bean.UserTable;
import com.galtevio.network.toshare.util.MyIAsynTask;
import com.galtevio.network.toshare.util.Util;
import com.galtevio.network.toshare.web.SendRequest;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * 测试用：启动后台替代服务（本机 127.0.0.1），并等待主线程上的网络结果。
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    /** 每个类加载器只启动一次，并把 toshare.server 指向它（须在用到 Web 之前调用） */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                // The port argument is 0, and the actual port is read back with getPort below.
                server = BackendServer.start(0);
            } catch (Exception e) {
                // Startup failure is rethrown unchecked, and server stays null, so the next call
                // tries again.
                throw new IllegalStateException(e);
            }
            System.setProperty("toshare.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** 重新载入种子数据，并退出登录 */
    public static void reset() {
        server().reset();
        // Clears the logged-in user and image-loading state held in Util's statics, so a previous
        // test's login does not carry into the next one.
        Util.setUser(null);
        Util.loadingImageState = 0;
    }

    /** 空转主线程一段真实时间，让还在路上的网络结果到达 */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early but keeps the interrupt flag set for the
                // caller.
                break;
            }
        }
    }

    /** 以种子用户 13800138000 登录，返回该用户 */
    public static UserTable loginSeedUser() {
        return login("13800138000", "123456");
    }

    /** 经 SendRequest.loginByName 登录并设为当前用户 */
    public static UserTable login(String name, String password) {
        // A one-element array lets the anonymous callback hand the result back, because a captured
        // local must be effectively final.
        final UserTable[] user = new UserTable[1];
        SendRequest.loginByName(RuntimeEnvironment.getApplication(), name, password, new MyIAsynTask() {
            @Override
            public void updateUI(Map<String, String> map) {
                user[0] = JSON.parseObject(map.get("list"), UserTable.class);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void error(Throwable ex) {
            }
        });
        // error and onFinish leave user[0] unset, so a failed login ends in the timeout failure
        // rather than returning null.
        waitUntil(() -> user[0] != null);
        Util.setUser(user[0]);
        return user[0];
    }

    /** 空转主线程，直到条件成立（最多 10 秒） */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Also reached when an interrupt breaks the loop, so an interrupted wait is reported as a
        // timeout.
        fail("timed out waiting");
    }
}
