/*
 * Wi-Fi connection settings: the chosen network's ssid, username, password and authType, plus a
 * hotspotItems list, and a HotspotItem type pairing an ssid with an authType. Lombok @Data
 * generates the outer class's accessors, equals, hashCode and toString. HotspotItem writes these
 * methods by hand, and Lombok does not replace methods that already exist.
 */
package com.jalrivia.os.gateway.bridge.system;

import java.util.List;

import lombok.Data;

@Data
public class WifiConnectionInfo {

    /**
     * Candidate authType strings; authType is a plain String, and nothing here limits it to these
     * three.
     */
    public static final String AU_WEP = "WEP";
    public static final String AU_WPA = "WPA";
    public static final String AU_NONE = "NONE";

    private String ssid;
    private String username;
    private String password;
    private String authType;
    /**
     * Raw List with no initializer: null until set, and able to hold any element type.
     */
    private List hotspotItems;


    @Data
    public static final class HotspotItem {

        private String ssid;
        private String authType;

        public HotspotItem() {
        }


        public String getSsid() {
            return ssid;
        }

        public String getAuthType() {
            return authType;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        /**
         * Two items are equal when both ssid and authType match, with null matching only null; the
         * class is final, so no subclass can break symmetry.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof HotspotItem)) return false;
            final HotspotItem other = (HotspotItem) o;
            final Object this$ssid = this.getSsid();
            final Object other$ssid = other.getSsid();
            if (this$ssid == null ? other$ssid != null : !this$ssid.equals(other$ssid)) return false;
            final Object this$authType = this.getAuthType();
            final Object other$authType = other.getAuthType();
            if (this$authType == null ? other$authType != null : !this$authType.equals(other$authType)) return false;
            return true;
        }

        /**
         * Mixes the same two fields as equals, so equal items hash alike; with both fields null,
         * (1*59+43)*59+43 gives 6061.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $ssid = this.getSsid();
            result = result * PRIME + ($ssid == null ? 43 : $ssid.hashCode());
            final Object $authType = this.getAuthType();
            result = result * PRIME + ($authType == null ? 43 : $authType.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "WifiConnectionInfo.HotspotItem(ssid=" + this.getSsid() + ", authType=" + this.getAuthType() + ")";
        }
    }

}
