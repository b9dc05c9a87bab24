/*
 * Drives a lamp-control gateway over one TCP socket, exchanging text lines that start with HWB and
 * carry two-digit hex fields. initial reads ip and port, connects, and starts a reader thread that
 * parses status lines into cache, a map from lamp address to last reported value. accessAttribute
 * answers reads from that map and sends writes as frames, as accessService does for the
 * all-on/all-off service, both through commitCommand. Socket failure, end of stream or read
 * timeout raises a reload event through listener, except during shutdown, so setListener must be
 * called before initial. unInitial interrupts the reader, then closes the socket.
 */
package com.jalrivia.os.driver;

import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.driver.DriverAttribute;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.DriverService;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslEventAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWBAccess extends DeviceDriverBase
{

    private static Logger log = LoggerFactory.getLogger(HWBAccess.class);

    private final Pattern ipPattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * Accepts decimal port numbers without leading zeros, so 080 fails while 80 passes.
     */
    private final Pattern portPattern = Pattern.compile("^([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{4}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])$");

    private String ip;

    private int port;

    private Socket socket;

    /**
     * Written by the reader thread and read by accessAttribute on caller threads, hence a
     * concurrent map; entries are only added or overwritten, never removed, even across
     * reconnects.
     */
    private Map<Integer,Integer> cache = new ConcurrentHashMap<>();

    private Thread innerThread;

    public HWBAccess()
    {
        super(
                "1d84b8ba325b4933a675ab6348bf877f",
                "和慧",
                "driver",
                "1.2.1",
                "和慧灯控网关驱动",
                "dev",
                false,
                "和慧灯控网关驱动",
                false);
    }

    @Override
    public DriverFunctions initFunctions()
    {
        DriverFunctions abilities = new DriverFunctions();
        abilities.setIsTsl(false);
        //单灯亮度
        DriverAttribute[] attributes =
        {
                new DriverAttribute("light", "单灯亮度", "地址范围0~255")

        };

        //全开全关
        DriverService[] services =
        {
                new DriverService("control_all_light", "全开全关", "不需要地址")

        };

        abilities.setDriverAttributes(Arrays.asList(attributes));
        // No events are declared; the reload notice is sent as a TslEventAction outside this list.
        abilities.setDriverEvents(Collections.emptyList());
        abilities.setDriverServices(Arrays.asList(services));
        return abilities;
    }

    @Override
    public List<ConnectParam> initConnectParams()
    {
        ConnectParam[] connectParam =
        {
                new ConnectParam("ip", "灯控网关ip地址", ""),
                new ConnectParam("port", "灯控网关端口", "")
        };
        return Arrays.asList(connectParam);
    }

    @Override
    public int initial(InitialParam initialParam)
    {
        List<ConnectParam> connectParams = initialParam.getConnectParams();
        for(ConnectParam connectParam : connectParams)
        {
            if ("ip".equals(connectParam.getName()))
            {
                this.ip = connectParam.getValue();
            }
            else if ("port".equals(connectParam.getName()))
            {
                // parseInt throws NumberFormatException on a non-numeric port, which
                // checkConnectParams would reject.
                this.port = Integer.parseInt(connectParam.getValue());
            }

        }

        //建立连接
        BufferedReader bufferedReader;
        try
        {
            socket = new Socket();
            socket.setKeepAlive(true);
            // A 5 s read timeout: if the gateway sends no line for 5 s, readLine throws
            // SocketTimeoutException, an IOException, which ends the reader thread and requests a
            // reload.
            socket.setSoTimeout(5000);
            InetSocketAddress socketAddress = new InetSocketAddress(this.ip, this.port);
            // Connect also waits at most 5 s; on failure initial returns -1 with no thread
            // started.
            socket.connect(socketAddress, 5000);
            // One reader for the connection, so lines that arrive together are all read.
            bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }
        catch (IOException e)
        {
            log.error("创建socket连接失败 [host={}] [port={}] [msg={}]", this.ip, this.port, e.getMessage());
            return -1;
        }

        innerThread = new Thread(() ->
        {
            String strRecv = null;

            while (true)
            {
                // unInitial interrupts this thread; the flag is checked between lines because a
                // blocked socket read does not react to interrupts.
                if (Thread.currentThread().isInterrupted())
                {
                    log.info("退出采集线程");
                    return;
                }
                try
                {
                    // read
                    if ((strRecv = bufferedReader.readLine()) != null)
                    {
                        log.info("收到报文: " + strRecv);
                    }
                    else
                    {
                        log.info("readLine()到达EOF，对方已关闭连接");
                    }

                }
                catch (IOException e)
                {
                    log.error("连接出现异常 [msg={}]，退出采集线程", e.getMessage());

                    // Any read error ends this thread for good; recovery relies on the reload
                    // event, except when unInitial has shut the driver down.
                    if (Thread.currentThread().isInterrupted())
                    {
                        log.info("退出采集线程");
                        return;
                    }
                    notifyReload();

                    break;
                }

                // readLine returned null, so the gateway closed the connection; the thread stops
                // and asks for a reload.
                if (null == strRecv)
                {
                    notifyReload();
                    break;
                }


                // A bare HWB line carries no lamp data and is ignored.
                if ("HWB".equals(strRecv))
                {
                    continue;
                }

                //开始取值
                Integer charLength = 0;
                String lightData = null;
                try
                {

                    // Characters 5–6 are the hex length of the lamp data that starts at index 7.
                    // Example: HWB090C01FF0002800A has length 0C = 12 and data 01FF0002800A.
                    charLength = Integer.parseInt(strRecv.substring(5, 7), 16);
                    lightData = strRecv.substring(7);
                }
                catch (Exception e)
                {
                    log.error("数据出错");
                    continue;
                }

                // A line is dropped whole unless the data length equals the declared one exactly.
                if (!charLength.equals(lightData.length()))
                {
                    log.error("返回数据不完整");
                    continue;
                }

                //遍历数据
                try
                {
                    // Each lamp takes 6 characters: address, value and status, two hex digits
                    // each; a remainder under 6 is ignored. The example gives lamp 1 → 255 and
                    // lamp 2 → 128.
                    int lightCount = charLength / 6;
                    for (int i = 0; i < lightCount; i++)
                    {
                        String itemStr = lightData.substring(i * 6, (i + 1) * 6);


                        Integer addr = Integer.parseInt(itemStr.substring(0, 2), 16);
                        String val = itemStr.substring(2, 4);
                        String lightStatus = itemStr.substring(4, 6);
                        Integer nVal = Integer.parseInt(val, 16);

                        // Entries are stored one at a time, so a bad item midway keeps the lamps
                        // parsed before it.
                        this.cache.put(addr, nVal);
                    }
                }
                catch (Exception e)
                {
                    log.error("解析数据出错", e);
                }

            }

        });

        // Runs until unInitial interrupts it, the stream ends or a read fails.
        innerThread.start();

        log.info("初始化HWB成功 [host={}] [port={}]", this.ip, this.port);

        return 0;
    }

    @Override
    public int unInitial()
    {
        // Interrupt comes before close: closing makes the blocked readLine throw, and the catch
        // then sees the flag and exits without a reload.
        if (null != innerThread) {
            innerThread.interrupt();
            innerThread = null;
        }

        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
                log.error("关闭socket异常 [msg={}]", e.getMessage());
            }

            socket = null;
        }

        try {
            // Waits 2 s before returning; an interrupt during the wait restores the caller's
            // interrupt flag.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        log.info("反初始化HWB驱动 [host={}] [port={}]", this.ip, this.port);

        return 0;
    }

    @Override
    public DriverResult checkConnectParams(List<ConnectParam> connectParam)
    {
        boolean bIp = false;
        boolean bPort = false;

        // Returns at the first bad value; both ip and port must appear, in any order.
        for(ConnectParam param: connectParam)
        {
            if ("ip".equals(param.getName()))
            {
                if (!ipPattern.matcher(param.getValue()).matches())
                {
                    return new DriverResult(-1, "连接参数：ip格式错误，请输入合法ip地址");
                }
                bIp = true;
            }

            else if ("port".equals(param.getName()))
            {
                if (!portPattern.matcher(param.getValue()).matches())
                {
                    return new DriverResult(-1, "连接参数：port格式错误，请输入0-65535端口");
                }
                bPort = true;
            }
        }

        if (!bIp)
        {
            return new DriverResult(-1, "连接参数：缺少ip");
        }

        if (!bPort)
        {
            return new DriverResult(-1, "连接参数：缺少port");
        }

        return DriverResult.SUCCESS;
    }

    @Override
    public DriverResult checkFunction(ItemTypeEnum functionType, String functionName, String functionParam)
    {
        if (ItemTypeEnum.ATTRIBUTE.equals(functionType))
        {
            //check attribute
            int index = this.getFuncIndexByName(functionType, functionName);
            // Index 0 is the only attribute accepted; any other name is rejected.
            if (0 == index)
            {
                // isDigits rejects signs and decimals, so -1 or 1.5 fail here, while 300 fails the
                // range check below.
                if (!NumberUtils.isDigits(functionParam))
                {
                    return new DriverResult(-1, "单灯亮度，范围应在0~255");
                }

                // The address travels as two hex digits.
                int i = Integer.parseInt(functionParam);
                if (i < 0 || i > 255)
                {
                    return new DriverResult(-1, "单灯亮度，范围应在0~255");
                }
            }
            else
            {
                return new DriverResult(-1, "不存在此属性");
            }
        }
        else if (ItemTypeEnum.SERVICE.equals(functionType))
        {
            //暂时不做校验
        }

        return DriverResult.SUCCESS;
    }

    @Override
    public boolean canPackage(TupleFrame tupleFrame, TslAttributeAction tslAttributeAction)
    {
        List<TslAttributeAction> attributeActions = tupleFrame.getAttributeActions();
        AttributeOperationEnum operation = tupleFrame.getOperation();

        // Caps a write frame at 15 lamps: once it holds 15 actions, no further one is added. Reads
        // are not capped.
        if (operation.equals(AttributeOperationEnum.WRITE) && attributeActions.size() >= 15)
        {
            return false;
        }

        return true;
    }

    @Override
    public DriverResult accessAttribute(TupleFrame tupleFrame)
    {
        List<TslAttributeAction> actions = tupleFrame.getAttributeActions();
        // Only the first action's name is checked, so every action in the frame is handled as that
        // function.
        String functionName = actions.get(0).getDriverFunctionName();
        AttributeOperationEnum operation = tupleFrame.getOperation();

        char szLine = 0x0A;

        // 单灯亮度
        if ("单灯亮度".equals(functionName))
        {
            //读
            if (AttributeOperationEnum.READ.equals(operation))
            {
                String command = "HWB09010007FF"+szLine;

                //读的时候，要先缓存中拿值
                if (this.cache.size() == 0)
                {
                    // Reads never contact the gateway; with an empty cache, as before the first
                    // status line, the whole read fails.
                    return DriverResult.FAILED;
                }
                else
                {
                    for(TslAttributeAction objTag : actions)
                    {
                        String strLamp = objTag.getDriverFunctionParam();
                        // The parameter is the lamp address, as written. An address not yet reported sets a null
                        // value.
                        int  address  = Integer.parseInt(strLamp);
                        Integer value = this.cache.get(address);

                        objTag.setValue(value);
                    }
                    return DriverResult.SUCCESS;
                }
            }
            else
            {
                //写
                int nCount = actions.size();
                // Frame layout: HWB01, the count as two hex digits, then address and value as two
                // hex digits each, then FF and a newline. Example: lamp 3 at 100 and lamp 4 at 0
                // give HWB010203640400FF followed by a newline.
                String strHeader = "HWB01"+ String.format("%02X",nCount);
                String strTail   = "FF"+szLine;
                String strBody   = "";
                for(TslAttributeAction objTag : actions)
                {
                    int nLamp = Integer.parseInt(objTag.getDriverFunctionParam());
                    strBody   += String.format("%02X",nLamp);

                    // The value must be a decimal integer 0–255 so %02X yields exactly two digits;
                    // e.g. 300 would give three.
                    int nLampLight   = Integer.parseInt(objTag.getValue().toString());
                    String strLampLight = String.format("%02X",nLampLight);
                    strBody   += strLampLight;
                }
                String command = strHeader+strBody+"FF"+szLine;

                //下发
                boolean bret = commitCommand(command,1);
                if (bret)
                {
                    return DriverResult.SUCCESS;
                }
                return DriverResult.FAILED;
            }
        }

        return DriverResult.NO_SUPPORT;
    }

    @Override
    public DriverResult accessService(TslServiceAction action)
    {
        if ("全开全关".equals(action.getDriverFunctionName()))
        {
            Map<String, Object> inputs = action.getInputs();
            // open must be present as an Integer; a missing key or another type throws here.
            int control = (Integer)inputs.get("open");

            String command = null;
            char szLine = 0x0A;
            // 0 sends value 00 to address FE and any other number sends FE, in the same frame
            // layout as a one-lamp write.
            if (control == 0)
            {
                command = "HWB0101FE00FF"+szLine;
            }
            else
            {
                command = "HWB0101FEFEFF"+szLine;
            }

            //下发
            return commitCommand(command,1) ? DriverResult.SUCCESS : DriverResult.FAILED;
        }

        // Unknown services return FAILED, not NO_SUPPORT as in accessAttribute.
        return DriverResult.FAILED;
    }

    private boolean commitCommand(String strCommand, int bNeedSend)
    {
        try
        {
            // Any bNeedSend other than 1 returns true without sending.
            if (bNeedSend == 1)
            {
                OutputStream os = socket.getOutputStream();

                log.info("发送报文："+strCommand);
                os.write(strCommand.getBytes());
                os.flush();
            }
            return true;
        }
        catch (IOException e)
        {
            log.error("获取输出流失败 [msg={}]", e.getMessage());
            // A write failure also requests a reload, from the caller's thread rather than the
            // reader's.
            notifyReload();
            return false;
        }
    }

    private void notifyReload()
    {
        TslEventAction event = new TslEventAction();
        event.setIdentifier("ISC_DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD");
        // listener comes from the base class and is set through setListener; the reader thread
        // calls this too, so the listener may run on either thread.
        listener.onEvent(event);
    }

    /**
     * Manual run: reads the hwb.ip and hwb.port system properties, connects, and waits for a token
     * on standard input before shutting down.
     */
    public static void main(String[] args) throws InterruptedException
    {
        HWBAccess access = new HWBAccess();
        InitialParam initialParam = new InitialParam();

        ConnectParam connectParam = new ConnectParam();
        connectParam.setName("ip");
        connectParam.setValue(System.getProperty("hwb.ip", "10.30.30.231"));
        ConnectParam connectParam1 = new ConnectParam();
        connectParam1.setName("port");
        connectParam1.setValue(System.getProperty("hwb.port", "2000"));

        initialParam.setConnectParams(Arrays.asList(connectParam, connectParam1));
        // the gateway hands every driver a listener before initial
        access.setListener(event -> log.info("事件: {}", event.getIdentifier()));

        access.initial(initialParam);

        Scanner scanner = new Scanner(System.in);
        scanner.next();

        access.unInitial();
    }


}
