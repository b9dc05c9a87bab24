package com.jalrivia.os.gateway.dto;

import lombok.Data;

/**
 * A driver of the platform's catalogue against the installed version.
 */
@Data
public class UpdateDriverListItemDto {
    private String id;
    private String driverId;
    private String driverName;
    private String nowVersion;
    private String lastVersion;
}
