package com.jalrivia.os.driver.core.model.video;

import java.util.List;

import lombok.Data;

@Data
public class DvrDTO {
    private String id;

    private String name;

    private String address;

    private Integer port;

    private String username;

    private String password;

    private List<CameraDTO> cameras;

}
