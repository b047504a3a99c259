/*
 * Delivers command strings from Android to Unity through an IMessageBridge, holding them in a
 * shared queue until Unity is bound. bindUnity stores the bridge and posts flushQueue to the Unity
 * main thread. After that, each reliable send is posted to that thread and either goes out
 * directly or joins the queue behind older entries, so call order is kept. Every method is static
 * synchronized on the class, and every actual send runs on the Unity main thread.
 */
package com.unity3d.ads.plugins;

import android.net.Uri;
import android.util.Log;

import com.unity3d.ads.plugins.bridge.IMessageBridge;
import com.unity3d.ads.plugins.debugger.bridge.Callback;
import com.unity3d.ads.plugins.dispatch.UnityMainHandler;
import com.unity3d.ads.plugins.utils.L;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageHandler {
    /**
     * Set once by bindUnity and never cleared, so any later bind returns early and the first
     * bridge stays.
     */
    private static volatile boolean isUnityBound;
    private static volatile IMessageBridge _messageBridge;

    /**
     * Holds commands sent before binding, and any sent after binding while older entries still
     * wait; only flushQueue drains it.
     */
    private static final Queue<MessageEntity> _queue = new ConcurrentLinkedQueue<>();

    private static final class MessageEntity {
        final String message;
        final Callback<String> callback;

        MessageEntity(String m, Callback<String> cb) {
            message = m;
            callback = cb;
        }
    }

    private MessageHandler() {
    }

    /**
     * 绑定Unity，绑定后发送队列中暂存的消息
     *
     * @param messageBridge messageBridge
     */
    public static synchronized void bindUnity(IMessageBridge messageBridge) {
        if (isUnityBound) {
            return;
        }

        // The flag and bridge are set before the flush is posted, because sendMessageToUnityImpl
        // throws unless Unity is bound, and it sends through _messageBridge.
        isUnityBound = true;
        _messageBridge = messageBridge;
        //切换到Unity线程，执行消息发送
        UnityMainHandler.runOnUnityMainThread(MessageHandler::flushQueue);
    }

    /**
     * 把command消息可靠地发送给Unity
     * 如果多次调用sendToUnityReliable的时候，Unity还没准备好（也就是说在unityBound之前），数据会暂存到消息池，后续会按照sendToUnityReliable的调用顺序被发送给Unity
     * <p>
     * 其中回调会相对比较晚，发生在消息执行完成之后才会回调，回调在Unity主线程执行，如果需要在回调中更新UI，需要切换到主线程进行操作
     *
     * @param command  不能为空
     * @param callback 执行结果回调
     */
    public static synchronized void sendToUnityReliable(String command, Callback<String> callback) {
        if (!isUnityBound) {
            _queue.add(new MessageEntity(command, callback));
            Log.d(PluginManager.TAG, String.format("CommandBridge => Android To Unity, Command = [%s], 消息进入队列", Uri.decode(command)));
            return;
        }

        UnityMainHandler.runOnUnityMainThread(() -> {
            // An empty queue means nothing is pending, so the command is sent at once; otherwise
            // it is appended and the whole queue flushed, so it goes out after the older entries.
            if (_queue.isEmpty()) {
                String result = sendMessageToUnityImpl(command);
                if (callback != null) {
                    callback.onResult(result);
                }
                return;
            }

            _queue.add(new MessageEntity(command, callback));
            flushQueue();
        });
    }

    /**
     * 立即把command发送给Unity，必须在Unity主线程调用
     *
     * @param command 消息
     * @return 执行结果，Unity未绑定时返回null
     */
    public static synchronized String sendToUnityImmediately(String command) {
        // Skips the queue; called off the Unity main thread it throws IllegalStateException from
        // sendMessageToUnityImpl.
        return isUnityBound ? sendMessageToUnityImpl(command) : null;
    }

    private static synchronized void flushQueue() {
        while (true) {
            MessageEntity entity = _queue.poll();
            if (entity == null) {
                break;
            }

            // Callbacks run on the Unity main thread while the class lock is held.
            String result = sendMessageToUnityImpl(entity.message);
            if (entity.callback != null) {
                entity.callback.onResult(result);
            }
        }
    }

    private static synchronized String sendMessageToUnityImpl(String command) {
        if (!UnityMainHandler.isUnityMainThread()) {
            throw new IllegalStateException("sendMessageToUnityImpl must be called in unity main thread.");
        }

        if (!isUnityBound) {
            throw new IllegalStateException("sendMessageToUnityImpl must be called when unity bound.");
        }

        L.d(String.format("CommandBridge => Android To Unity, Command = [%s], 执行消息", Uri.decode(command)));
        return _messageBridge.SendMessage2Unity(command);
    }
}
