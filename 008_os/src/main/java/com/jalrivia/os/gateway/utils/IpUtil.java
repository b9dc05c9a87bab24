/*
 * Reports each network card's IP address, mask, gateway, DNS and MAC as NetworkDto lists, and on
 * hosts whose `uname -a` output contains "htnice" rewrites /etc/network/interfaces from such a
 * list. A static block sets the OS flags once when the class loads. getNetWorks then either reads
 * live interfaces through java.net.NetworkInterface or parses the interfaces file line by line.
 * updateNetwork builds the whole file from a header, one auto line, a stanza per adapter from
 * generateNetAdapterInfo and one dns-nameservers line, passing every value through
 * requireSingleLine. The file reader and updateNetwork are both static synchronized, so they share
 * the class lock and a read cannot interleave with a write.
 */
package com.jalrivia.os.gateway.utils;

import cn.hutool.core.net.NetUtil;

import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.dto.NetworkDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取Ubuntu下活动网口或配置的ip地址
 *
 */
public class IpUtil {

    private static final Logger log = LoggerFactory.getLogger(IpUtil.class);

    /**
     * These keywords are matched as substrings of each line when the interfaces file is parsed,
     * and the same words start the lines written back by updateNetwork and generateNetAdapterInfo.
     */
    private final static  String auto = "auto";
    private final static  String dnsNameservers = "dns-nameservers";
    private final static  String gateway = "gateway";
    private final static  String address = "address";
    private final static  String netmask = "netmask";
    private final static  String iface = "iface";

    /**
     * Path of the interfaces file. It is an empty string on Windows, where isHtnice stays false,
     * so neither the file reader nor updateNetwork runs there.
     */
    private static String interfaceDir;
    /**
     * Set only on non-Windows hosts whose uname output contains "htnice". It selects file-based
     * reading and is the only case in which updateNetwork proceeds.
     */
    private static boolean isHtnice = false;
    private static boolean isWindows=false;
    static {
        Properties prop = System.getProperties();
        String OS = prop.getProperty("os.name");
        if(StringUtils.containsIgnoreCase(OS, "Windows")){
            isWindows=true;
            interfaceDir="";
        }else{
            interfaceDir="/etc/network/interfaces";
            String unameInfo= CommandUtils.execute("uname -a") .toString();
            if(StringUtils.isNotEmpty(unameInfo)&&unameInfo.contains("htnice")){
                isHtnice=true;
            }
        }
    }
    //根据子网掩码换算网关地址
    private static String getGatewayAddress(String ipAddress,String mask){
        String[] ipArr=ipAddress.split("\\.");
        String[] maskArr=mask.split("\\.");
        int len=ipArr.length;
        int temp;
        StringBuilder result=new StringBuilder();
        for(int i=0;i<len;i++){
            temp=Integer.parseInt(ipArr[i])&Integer.parseInt(maskArr[i]);
            if(i==(len-1)){
                temp=temp+1;
                result.append(temp);
            }else{
                result.append(temp).append(".");
            }
        }
        return result.toString();
    }

    /**
     * Only the isHtnice flag decides the source: htnice hosts get the statically configured values
     * from the file, and other hosts get the addresses currently bound to their cards.
     */
    public static List<NetworkDto> getNetWorks(){
        List<NetworkDto> NetworkDtoS;
        if (isHtnice) {
            NetworkDtoS = getNetWorksForHTNICE();
        } else {
            NetworkDtoS = getNetWorksForCommon();
        }
        return NetworkDtoS;
    }

    /**
     * 普通linux获取本机网络
     */
    private static List<NetworkDto> getNetWorksForCommon(){
        // Makes one dto per card that is up, not virtual and not loopback, and that has at least
        // one IPv4 address which is neither loopback nor link-local. DNS is never read here and
        // stays fixed at 0.0.0.0.
        List<NetworkDto> networkDtos = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress ip = null;
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                List<InterfaceAddress> list = ni.getInterfaceAddresses();
                //判断虚拟ip和环回地址
                if (ni.isVirtual() || ni.isLoopback() || !ni.isUp()){
                    continue;
                }

                NetworkDto vo = new NetworkDto();
                vo.setDnsAddr("0.0.0.0");

                for(InterfaceAddress ifAddress : list){
                    ip = ifAddress.getAddress();
                    if(ip.isLoopbackAddress() || ip.isLinkLocalAddress()){
                        continue;
                    }
                    if (ip.getHostAddress().contains(":")) {
                        // ipv6地址不使用
                        continue;
                    }
                    vo.setIpAddress(ip.getHostAddress());
                    vo.setNetworkCardName(ni.getName());
                    // The prefix length, for example 24, is turned into dotted form by getNetMask.
                    // The gateway is then derived from that mask instead of being read from the
                    // system.
                    vo.setMask(getNetMask(ifAddress.getNetworkPrefixLength()));
                    vo.setGatewayAddr(getGatewayAddress(vo.getIpAddress(), vo.getMask()));
                    // Only the first usable IPv4 address of a card is kept.
                    break;
                }

                // A card that has only IPv6 or link-local addresses leaves ipAddress null and
                // produces no dto.
                if (vo.getIpAddress() != null) {
                    networkDtos.add(vo);
                    byte[] address = ni.getHardwareAddress();
                    if(address != null) {
                        StringBuffer sb=new StringBuffer();
                        for(byte b : address) {
                            // Each MAC byte becomes two lowercase hex digits, high nibble first,
                            // followed by a colon. For example, byte 0x0A gives "0a:".
                            sb.append(Integer.toHexString((b&240)>>4));
                            sb.append(Integer.toHexString(b&15));
                            sb.append(":");
                        }
                        // Drops the trailing colon after the last byte.
                        sb.deleteCharAt(sb.length()-1);
                        vo.setMacAddr(sb.toString());
                    }
                }
            }
        } catch (SocketException e) {
            // The error is only logged, and the method returns whatever cards were collected
            // before the failure.
            log.info("获取主机ip失败",e);
        }
        return networkDtos;
    }

    /**
     * Emits 255 for each full 8 prefix bits, then one partial octet, then zeros. For prefix 20:
     * 255, 255, then 4 bits remain, so 255 ^ ((1<<4)-1) = 240; after that prefixLen is 0, which
     * gives 255 ^ 255 = 0. The result is 255.255.240.0.
     */
    static String getNetMask(int prefixLen){
        StringBuilder sb = new StringBuilder();
        for (int k=0; k<4; ++k) {
            if (prefixLen >= 8) {
                sb.append(255);
                prefixLen -= 8;
            } else {
                int val = 255 ^ ( ((1<<(8-prefixLen)) - 1)) ;
                sb.append(val);
                prefixLen = 0;
            }
            if (k<3) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    /**
     * 获取宏图的主机的多个网关信息
     * 通过读取文件信息获取各个网关的静态ip配置信息
     */
    private synchronized static List<NetworkDto> getNetWorksForHTNICE(){
        // Reads the file in one pass. The last iface line names the current adapter, and every
        // address, netmask and gateway line after it is stored under that name. The auto line
        // supplies the adapter list and its order. The dns-nameservers line supplies servers that
        // are assigned by position, so adapter i gets server i, or null when there are fewer
        // servers.
        List<NetworkDto> NetworkDtoS = new ArrayList<>();
        Map<String, String> addressMap = new HashMap<>();
        Map<String, String> maskMap = new HashMap<>();

        File file = new File(interfaceDir);
        List<String> lines;
        try {
            lines = FileUtils.readLines(file, "UTF-8");
        } catch (IOException e) {
            log.error("文件读取失败", e);
            // A read failure becomes a plain RuntimeException, unlike the IoTPException used by
            // updateNetwork.
            throw new RuntimeException("文件读取失败");
        }
        String[] ethArray = null;
        List<String> dnsList = null;
        Map<String, String> gatewayAddressMap = new HashMap<>(2);
        String netAdapterName = null;

        for (String contentLine : lines) {
            //  记录当前配置所属的网卡名
            if (contentLine.contains(iface)) {
                // In a line such as "iface eth0 inet static", token[1] is the adapter name.
                String[] token = contentLine.split(" ");
                if (token.length >= 2) {
                    netAdapterName = token[1];
                }
            }
            //  网卡名字
            if (contentLine.contains(auto)) {
                // Takes the text after the last "auto" plus one separator character and splits it
                // on single spaces. A later auto line replaces the list from an earlier one.
                String substring = contentLine.substring(contentLine.lastIndexOf(auto) + auto.length() + 1);
                ethArray = substring.split(" ");
            }
            //  解析dns服务器地址
            if (contentLine.contains(dnsNameservers)) {
                String substring = StringUtils.substringAfterLast(contentLine, dnsNameservers);
                // StringUtils.split splits on whitespace and drops empty tokens. The last
                // dns-nameservers line wins.
                dnsList = Arrays.asList(StringUtils.split(substring));
            }

            //  解析网关
            if (contentLine.contains(gateway)) {
                String substring = contentLine.substring(contentLine.lastIndexOf(gateway) + gateway.length() + 1);
                gatewayAddressMap.put(netAdapterName, substring);
            }

            //  解析address地址
            if (contentLine.contains(address)) {
                String substring = contentLine.substring(contentLine.lastIndexOf(address) + address.length() + 1);
                addressMap.put(netAdapterName, substring);
            }


            //  解析子网掩码
            if (contentLine.contains(netmask)) {
                String substring = contentLine.substring(contentLine.lastIndexOf(netmask) + netmask.length() + 1);
                maskMap.put(netAdapterName, substring);
            }
        }

        // The output order follows the auto line. An adapter named there but with no stanza gets
        // null address, mask and gateway.
        List<String> ethList = Arrays.asList(ethArray);
        for (int i = 0; i < ethList.size(); i++) {
            NetworkDto NetworkDto = new NetworkDto();
            NetworkDto.setDnsAddr(i < dnsList.size() ? dnsList.get(i) : null);
            NetworkDto.setGatewayAddr(gatewayAddressMap.get(ethList.get(i)));
            NetworkDto.setIpAddress(addressMap.get(ethList.get(i)));
            NetworkDto.setMask(maskMap.get(ethList.get(i)));
            NetworkDto.setNetworkCardName(ethList.get(i));
            // The MAC address is read separately for each adapter listed on the auto line.
            String mac = getMacAddress(ethList.get(i));
            NetworkDto.setMacAddr(mac);
            NetworkDtoS.add(NetworkDto);

        }
        return NetworkDtoS;
    }

    /**
     * On Windows, returns the local MAC from Hutool with dashes changed to colons, and the card
     * name s is not used. Elsewhere, it runs cat on /sys/class/net/<s>/address and returns the raw
     * output untrimmed. If that fails, it returns an empty string.
     */
    private static String getMacAddress(String s) {
        String macAddress = "";
        try {
            //如果是Windows环境
            if (isWindows){
                macAddress = NetUtil.getLocalMacAddress();
                macAddress = macAddress.replaceAll("-",":");
            }else {
                String command = "cat /sys/class/net/" + s + "/address";
                Process exec = Runtime.getRuntime().exec(command);
                exec.waitFor();
                InputStream inputStream = exec.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int i;
                while ((i = inputStream.read()) != -1) {
                    baos.write(i);
                }
                macAddress = baos.toString();
            }
        } catch (InterruptedException | IOException e) {
            log.error("获取mac地址失败", e);
        }
        return macAddress;
    }

    /**
     * 修改 /etc/network/interfaces 文件
     */
    public static synchronized boolean updateNetwork(List<NetworkDto> networkDtoS) {
        // The whole file is replaced, not edited in place, and only htnice hosts may do this.
        // Everywhere else the method throws GATEWAY_NOT_SUPPORT_MODIFY_NETWORK before touching the
        // file.
        if (!isHtnice) {
            throw new IoTPException(ErrorCode.GATEWAY_NOT_SUPPORT_MODIFY_NETWORK);
        }
        String head = "# interfaces(5) file used by ifup(8) and ifdown(8)\n# Include files from /etc/network/interfaces.d:\nsource-directory /etc/network/interfaces.d\n\n";
        File file = new File(interfaceDir);

        List<String> res = new ArrayList<>();
        res.add(head);
        // One auto line lists every card name in the order of the input list. The reader uses this
        // order when it reassigns DNS servers by position.
        StringBuilder autoStr = new StringBuilder().append(auto);
        for (NetworkDto networkDto : networkDtoS) {
            autoStr.append(" ").append(requireSingleLine(networkDto.getNetworkCardName()));
        }
        res.add(autoStr.toString());

        // DNS servers from all adapters are deduplicated in a HashSet and written on one global
        // line at the end. Their order on that line therefore need not match the adapter order the
        // reader later pairs them with.
        Set<String> dnsSet = new HashSet<>();
        for (NetworkDto networkDto : networkDtoS) {
            List<String> collects = generateNetAdapterInfo(networkDto);
            res.addAll(collects);
            if (StringUtils.isNotBlank(networkDto.getDnsAddr())) {
                dnsSet.add(requireSingleLine(networkDto.getDnsAddr()));
            }
        }
        StringBuilder dns = new StringBuilder().append(dnsNameservers);
        dnsSet.forEach(s -> dns.append(" ").append(s));
        res.add(dns.toString());

        log.info("生成的网关配置文件信息\n {}", res);

        try {
            // Each list element is written followed by a line separator, and the header already
            // ends with a blank line. On failure, the error is reported as
            // GATEWAY_FAILED_TO_SAVE_NETWORK_INFO.
            FileUtils.writeLines(file, res);
        } catch (IOException e) {
            log.error("文件存储失败", e);
            throw new IoTPException(ErrorCode.GATEWAY_FAILED_TO_SAVE_NETWORK_INFO);
        }
        return true;
    }

    /**
     * Builds a stanza of up to four lines and skips blank fields. The iface line appears only when
     * the name is non-blank. Without it, the reader would file the address lines that follow under
     * the preceding adapter.
     */
    public static List<String> generateNetAdapterInfo(NetworkDto net) {
        List<String> lines = new ArrayList<>(4);
        if (StringUtils.isNotBlank(net.getNetworkCardName())) {
            lines.add(String.format("iface %s inet static",  requireSingleLine(net.getNetworkCardName())));
        }

        if (StringUtils.isNotBlank(net.getIpAddress())) {
            lines.add("address " + requireSingleLine(net.getIpAddress()));
        }

        if (StringUtils.isNotBlank(net.getMask())) {
            lines.add("netmask " + requireSingleLine(net.getMask()));
        }

        if (StringUtils.isNotBlank(net.getGatewayAddr())) {
            lines.add("gateway " + requireSingleLine(net.getGatewayAddr()));
        }
        return lines;
    }

    /**
     * Rejects any value that contains CR or LF, so that one value cannot add extra lines to the
     * interfaces file. The value is logged with its breaks replaced by spaces. A null value passes
     * through unchanged.
     */
    private static String requireSingleLine(String value) {
        if (value != null && StringUtils.containsAny(value, '\r', '\n')) {
            log.error("网络配置项包含换行符: {}", value.replaceAll("[\\r\\n]", " "));
            throw new IoTPException(ErrorCode.GATEWAY_FAILED_TO_SAVE_NETWORK_INFO);
        }
        return value;
    }
}
