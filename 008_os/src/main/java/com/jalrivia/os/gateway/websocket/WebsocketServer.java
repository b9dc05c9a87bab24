/*
 * Websocket endpoint at /websocket/{sid}, with one instance per connection, grouped in a shared
 * map by sid. A message from one client, or a static sendInfo call, goes to every instance under
 * the same sid. A sid containing "file" also starts a per-connection thread that tails a log file
 * and streams new lines. Per-instance synchronisation keeps concurrent sends to one session from
 * overlapping.
 */
package com.jalrivia.os.gateway.websocket;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@ServerEndpoint(value = "/websocket/{sid}")
@Component
public class WebsocketServer {

    private static final Logger log = LoggerFactory.getLogger(WebsocketServer.class);

    /**
     * 记录当前在线连接数
     */
    public static AtomicLong WEB_SUBSCRIBE_NUM = new AtomicLong();
    /**
     * Incremented for each send attempt, including sends that then fail.
     */
    public static AtomicLong WEB_SEND_NUM = new AtomicLong();
    /**
     * Vectors are created on first use of a sid and are not removed when they empty; sendInfo
     * checks the size.
     */
    public static Map<String, Vector<WebsocketServer>> websocketServerMap = new ConcurrentHashMap<>();
    private Session session;
    private String sid = "";
    /**
     * Tailed log files are resolved under "log" in the process working directory.
     */
    private static final String LOGFILEDIRPATH = System.getProperty("user.dir") + File.separator + "log";
    /**
     * Stores, per file path, the byte offset already sent, so each poll resumes after the last
     * line read.
     */
    private Map<String, Long> lastTimeFileSizeMap = new ConcurrentHashMap<>();
    private ScheduledExecutorService exec;
    private RandomAccessFile logFile;


    public WebsocketServer() {
        super();
    }

    /**
     * 连接建立成功调用的方法
     */
    @OnOpen
    public void onOpen(Session session, @PathParam("sid") String sid) {
        this.session = session;
        //这里增加支持多用户
        Vector<WebsocketServer> vector = websocketServerMap.computeIfAbsent(sid, k -> new Vector<>());
        vector.add(this);
        addOnlineCount();           //在线数加1
        log.debug("有新窗口开始监听:" + sid + ",当前在线人数为" + getOnlineCount());
        this.sid = sid;
        log.info("websocket 地址{}连接成功", sid);
        // a sid "file-<name>" follows log/<name> (a path parameter holds no "/")
        if (sid.contains("file")) {
            // Takes the text after the first "-"; without one, indexOf returns −1 and the whole
            // sid becomes the file name.
            String filePath = sid.substring(sid.indexOf("-") + 1);
            File file = new File(LOGFILEDIRPATH + File.separator + filePath);
            if (file.exists()) {
                // putIfAbsent with 0 makes the first poll send the whole existing file.
                lastTimeFileSizeMap.putIfAbsent(file.getPath(), 0L);
               outputLog(file);
            } else {
                log.error("日志文件不存在");
            }
        }
    }

    /**
     * Opens the file, keeps it in logFile so onClose can release it, and polls once a second on
     * its own thread. Each poll sends every complete new line and saves the new offset.
     */
    private void outputLog(File file) {


        try {
            final RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            logFile = randomFile;
            exec = Executors.newScheduledThreadPool(1);
            exec.scheduleWithFixedDelay(() -> {
                try {
                    randomFile.seek(lastTimeFileSizeMap.get(file.getPath()));// 移动文件指针位置
                    String tmp = "";
                    while ((tmp = randomFile.readLine()) != null) {
                        // RandomAccessFile.readLine maps each byte to one char, so the ISO-8859-1
                        // round trip recovers the raw bytes for UTF-8 decoding. Locking this
                        // instance serialises these sends with sendInfo and onMessage.
                        synchronized (this) { sendMessage(new String(tmp.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)); }
                    }
                    // 更新为当前大小
                    lastTimeFileSizeMap.put(file.getPath(), randomFile.getFilePointer());
                } catch (IOException e1) {
                    log.error("输出文件出错", e1);
                }
            }, 0L, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("输出文件出错", e);
        }
    }

    /**
     * 连接关闭调用的方法
     */
    @OnClose
    public void onClose() {
        // This assumes onOpen registered the instance; the vector is left in the map even when it
        // becomes empty.
        Vector<WebsocketServer> vector = websocketServerMap.get(sid);
        vector.remove(this);
        // Stops the tail thread before closing the file it reads.
        if (exec != null) {
            exec.shutdownNow();
        }
        if (logFile != null) {
            try {
                logFile.close();
            } catch (IOException e) {
                log.error("关闭文件出错", e);
            }
        }
        subOnlineCount();           //在线数减1
        log.debug("有一连接关闭！当前在线人数为" + getOnlineCount());

    }

    /**
     * 收到客户端消息后调用的方法
     *
     * @param message 客户端发送过来的消息
     * @param session 会话
     */
    @OnMessage
    public void onMessage(String message, Session session) {
        log.debug("收到来自窗口" + sid + "的信息:" + message);
        //心跳response
        if ("ping".equals(message)) {
            try {
                synchronized (this) {
                    session.getBasicRemote().sendText("pong");
                }
            } catch (IOException e) {
                log.error("发送ws消息失败", e);
            }
        } else {
            //群发消息
            Vector<WebsocketServer> vector = websocketServerMap.get(sid);
            if (vector != null) {
                for (WebsocketServer item : vector) {
                    synchronized (item) {
                        try {
                            item.sendMessage(message);
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
    }


    @OnError
    public void onError(Session session, Throwable error) {
        log.error("发生错误", error);
    }

    /**
     * 实现服务器主动推送
     */
    public void sendMessage(String message) throws IOException {
        // The counter is incremented before sending, so failed sends are counted too.
        WEB_SEND_NUM.incrementAndGet();
        this.session.getBasicRemote().sendText(message);
    }


    /**
     * 群发自定义消息
     */
    public static void sendInfo(String message, @PathParam("sid") String sid) {
        // The sid parameter is a plain group key here; the @PathParam annotation has no effect on
        // a static call.
        Vector<WebsocketServer> vector = websocketServerMap.get(sid);
        if (vector == null || vector.size() <= 0) {
            return;
        }
        log.debug("推送消息到窗口" + sid + "，推送内容:" + message);
        for (WebsocketServer item : vector) {
            synchronized (item) {
                try {
                    item.sendMessage(message);
                } catch (IOException ignored) {
                }
            }

        }
    }


    /**
     * Returns opens minus closes; this is the count of open websocket connections, not of users.
     */
    public static long getOnlineCount() {
        return WEB_SUBSCRIBE_NUM.get();
    }

    public static void addOnlineCount() {
        WEB_SUBSCRIBE_NUM.incrementAndGet();
    }

    public static void subOnlineCount() {
        WEB_SUBSCRIBE_NUM.decrementAndGet();
    }
}
