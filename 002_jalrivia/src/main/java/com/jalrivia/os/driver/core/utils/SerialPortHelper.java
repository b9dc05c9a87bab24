/*
 * Keeps one jSerialComm port in comPort. openSerialPort assigns it from a CommConf and opens it,
 * and sendData, readData, listenData and waitAndRead then all use that field. closeSerialPort
 * closes the port and sets the field back to null, so the I/O methods work only between an
 * openSerialPort call and the next close. Reads come in three forms: a blocking read into a fixed
 * buffer, a push callback, or polling until the incoming byte count settles.
 */
package com.jalrivia.os.driver.core.utils;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

/**
 * 串口连接设备
 *
 */
@Slf4j
public class SerialPortHelper {
    private SerialPort comPort;

    /**
     * Static and separate from comPort; it returns the descriptive name of each port the library
     * finds at call time.
     */
    public static List<String> getSystemPort() {
        return Stream.of(SerialPort.getCommPorts()).map(SerialPort::getDescriptivePortName).collect(Collectors.toList());
    }

    public boolean openSerialPort(CommConf objCommConf) {
        try {

            log.info("串口参数：{}", objCommConf);
            // comPort is assigned before opening, so it stays set even when opening fails and
            // false is returned.
            comPort = SerialPort.getCommPort(objCommConf.getStrCommName());
            // A baud string that is not a number throws NumberFormatException, which the catch
            // below turns into a false result.
            comPort.setBaudRate(Integer.parseInt(objCommConf.getNBaudrate()));
            //阻塞流停止时间
            comPort.setComPortTimeouts(0, 30, 30);

            comPort.setParity(objCommConf.getNParityBit());
            comPort.setNumDataBits(objCommConf.getNDataBit());
            comPort.setNumStopBits(objCommConf.getNStopBit());
            if (comPort.openPort()) {
                log.info("com.jalrivia.phoenix.driver.serial port initialized...");

                log.info("系统可用端口：{}", comPort);

                comPort.setComPortParameters(Integer.parseInt(objCommConf.getNBaudrate()), objCommConf.getNDataBit(), objCommConf.getNStopBit(), objCommConf.getNParityBit());
                if (!comPort.isOpen()) {
                    log.debug("开启串口失败，串口名称：{}", objCommConf.getStrCommName());
                    return false;
                } else {
                    log.debug("开启串口成功，串口名称：{}", objCommConf.getStrCommName());
                    return true;
                }
            }
            // Reached only when openPort returned false.
            log.debug("开启串口失败，串口名称：{}", objCommConf.getStrCommName());
        } catch (Exception e) {
            log.error("打开串口失败", e);
        }
        return false;
    }

    /**
     * @return boolean
     * @description:(关闭串口)
     */
    public boolean closeSerialPort() {
        // The null check lets close be called twice; the result is true either way.
        if (comPort != null) {
            comPort.closePort();
            log.debug("关闭了串口：{}", comPort.getDescriptivePortName());
            comPort = null;
        }
        return true;
    }

    /**
     * @param data
     * @return boolean
     * @description:(向串口写入数据)
     */
    public boolean sendData(byte[] data) {
        OutputStream outs = null;
        try {
            // The wrapper is never closed here, because closing a DataOutputStream also closes the
            // port stream it wraps.
            outs = new DataOutputStream(comPort.getOutputStream());
            outs.write(data);
            outs.flush();
            return true;
        } catch (IOException e) {
            log.error("sendData失败", e);
            return false;
        }
    }

    /**
     * @return byte[]
     * @description:(从串口读取数据)
     */
    public byte[] readData() throws IOException {
        DataInputStream ins = null;
        // Reads at most 256 bytes per call. A read returning 0 or -1 leaves bytes null, so callers
        // get null rather than an empty array; 10 bytes read give an array of length 10.
        byte[] szRecv = new byte[256];
        byte[] bytes = null;
        int byteS = 0;
        try {
            ins = new DataInputStream(comPort.getInputStream());
            byteS = ins.read(szRecv);
            if (byteS > 0) {
                bytes=Arrays.copyOf(szRecv, byteS);
            }
            log.info("接收到{}字节数据", byteS);
        } catch (IOException e) {
            throw e;
        }
        return bytes;
    }

    /**
     * 开启监听
     */
    public void listenData(SerialListener listener) {
        comPort.openPort();
        // The callback hands each received chunk straight to listener.handle.
        comPort.addDataListener(new SerialPortDataListener() {
            @Override
            public int getListeningEvents() {
                return  SerialPort.LISTENING_EVENT_DATA_RECEIVED;
            }

            @Override
            public void serialEvent(SerialPortEvent event) {
                if(event.getEventType() == SerialPort.LISTENING_EVENT_DATA_RECEIVED) {
                    listener.handle(event.getReceivedData());
                }
            }
        });
    }

    /**
     * Polls bytesAvailable every 20 ms and reads only once the count is non-zero and equal to the
     * previous poll, meaning data has stopped arriving; for example, polls of 0, 8, 16, 16 read 16
     * bytes. It returns null on timeout (waitTime in milliseconds) or on interrupt.
     */
    public byte[] waitAndRead(long waitTime) {
        comPort.openPort();
        long startTime = System.currentTimeMillis();
        long currentTime;
        int current = 0;
        int last = 0;
        // 可读字节数在两次轮询间不再变化时一次性读出
        do {
            current = comPort.bytesAvailable();
            if(current != 0 && current == last) {
                // The buffer is sized by a fresh bytesAvailable call, so bytes that arrive after
                // the comparison are read as well.
                byte[] readBuffer = new byte[comPort.bytesAvailable()];
                comPort.readBytes(readBuffer, readBuffer.length);
                return readBuffer;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
               return null;
            }
            last = current;
            currentTime = System.currentTimeMillis();
        } while((currentTime - startTime) <= waitTime);
        return null;
    }

    public SerialPort getComPort() {
        return comPort;
    }
}
