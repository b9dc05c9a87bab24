// Stand-in for the lamp controller (a device) that 007_os's HWBAccess driver talks to over TCP.
package com.jalrivia.stub.hwb;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the lamp controller (lamp-control gateway) that the HWBAccess driver talks to over
 * TCP; the device is not in this tree. It listens on 127.0.0.1, keeps each lamp's brightness and
 * speaks the ASCII lines HWBAccess writes and reads (each ended by '\n', numbers as 2 hex digits):
 * <ul>
 * <li>"HWB01" count (address brightness)*count "FF" sets those lamps; address FE sets every lamp
 * (the driver's all on/all off). The new state is reported back at once. Other lines are ignored.</li>
 * <li>every reportMs, to every connection, the state: "HWB09" length (address brightness status)*,
 * status 01 when lit, at most 42 lamps a line, all lines in one write; a bare "HWB" when it has no
 * lamps.</li>
 * </ul>
 * close() drops the connections and stops listening, as a controller that goes away.
 */
public class LampController implements Closeable {

    private final Map<Integer, Integer> lamps = new TreeMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService reporter = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hwb-controller-report");
        t.setDaemon(true);
        return t;
    });
    private final ServerSocket server;

    /** Lamps 1..lampCount, all off; port 0 takes a free port. */
    public LampController(int port, int lampCount, long reportMs) throws IOException {
        for (int address = 1; address <= lampCount; address++) {
            lamps.put(address, 0);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "hwb-controller");
        acceptor.setDaemon(true);
        acceptor.start();
        reporter.scheduleAtFixedRate(() -> connections.forEach(this::report), reportMs, reportMs, TimeUnit.MILLISECONDS);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized Integer brightness(int address) {
        return lamps.get(address);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.add(socket);
                Thread reader = new Thread(() -> serve(socket), "hwb-controller-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (apply(line)) {
                    report(socket);
                }
            }
        } catch (IOException ignored) {
            // connection gone
        } finally {
            connections.remove(socket);
        }
    }

    private synchronized boolean apply(String line) {
        try {
            int count = Integer.parseInt(line.substring(5, 7), 16);
            if (!line.startsWith("HWB01") || !line.endsWith("FF") || line.length() != 9 + 4 * count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                int address = Integer.parseInt(line.substring(7 + 4 * i, 9 + 4 * i), 16);
                int value = Integer.parseInt(line.substring(9 + 4 * i, 11 + 4 * i), 16);
                if (address == 0xFE) {
                    lamps.replaceAll((a, v) -> value);
                } else if (lamps.containsKey(address)) {
                    lamps.put(address, value);
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private synchronized String state() {
        if (lamps.isEmpty()) {
            return "HWB\n";
        }
        StringBuilder out = new StringBuilder();
        StringBuilder data = new StringBuilder();
        int n = 0;
        for (Map.Entry<Integer, Integer> lamp : lamps.entrySet()) {
            data.append(String.format("%02X%02X%02X", lamp.getKey(), lamp.getValue(), lamp.getValue() > 0 ? 1 : 0));
            if (++n % 42 == 0 || n == lamps.size()) {
                out.append(String.format("HWB09%02X", data.length())).append(data).append('\n');
                data.setLength(0);
            }
        }
        return out.toString();
    }

    private void report(Socket socket) {
        String state = state();
        try {
            synchronized (socket) {
                socket.getOutputStream().write(state.getBytes(StandardCharsets.US_ASCII));
                socket.getOutputStream().flush();
            }
        } catch (IOException e) {
            connections.remove(socket);
        }
    }

    @Override
    public void close() throws IOException {
        reporter.shutdownNow();
        server.close();
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** Arguments: port (default 2000), number of lamps (default 16), report period in ms (default 1000). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2000;
        int count = args.length > 1 ? Integer.parseInt(args[1]) : 16;
        long period = args.length > 2 ? Long.parseLong(args[2]) : 1000;
        new LampController(port, count, period);
        System.out.println("lamp controller on 127.0.0.1:" + port + " with lamps 1.." + count);
        Thread.currentThread().join();
    }
}
