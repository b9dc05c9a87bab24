package com.jalrivia.os.driver.core.model.video;

import lombok.Data;

@Data
public class CameraDTO {
    private String devId;

    private Long dvrChannel;

}
