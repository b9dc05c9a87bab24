/*
 * Describes a gateway update as one package, with its total size and MD5 plus the files it
 * contains, kept in two lists: UpdateFileDto entries, and UpdateFileVo entries labelled as sent
 * down from the cloud. The main method builds a sample package of two files and prints it as JSON
 * through JsonMapper.toNonNullJson.
 */
package com.jalrivia.os.driver.core.model;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.UpdateFileType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class GatewayUpdateVO {

    @ApiModelProperty("总包大小")
    private Long fileSize;

    @ApiModelProperty("总包md5")
    private String md5;

    @ApiModelProperty("更新文件列表")
    private List<UpdateFileDto> updateFileDtoList;

    @ApiModelProperty("更新文件列表（云端下发）")
    private List<UpdateFileVo> updateFileVoList;


    /**
     * The sample holds one CONFIG file and one DRIVER file of 100 bytes each, and its total
     * fileSize of 200 equals the sum of the two.
     */
    public static void main(String[] args) {
        GatewayUpdateVO gatewayUpdateVO = new GatewayUpdateVO();
        gatewayUpdateVO.setFileSize(200L);
        gatewayUpdateVO.setMd5("cccccccccccccccc");
        List<UpdateFileDto> updateFileDtoList = new ArrayList<>();
        UpdateFileDto updateFileDto = new UpdateFileDto();
        updateFileDto.setFileSize(100L);
        updateFileDto.setFileMd5("aaaaaaaaaaaaaaaa");
        updateFileDto.setFilePath("http://203.0.113.10:37000/api/a.zip");
        updateFileDto.setUpdateFileType(UpdateFileType.CONFIG);

        UpdateFileDto updateFileDto1 = new UpdateFileDto();
        updateFileDto1.setFileSize(100L);
        updateFileDto1.setFileMd5("bbbbbbbbbbbbbbb");
        updateFileDto1.setFilePath("http://203.0.113.10:37000/api/b.zip");
        updateFileDto1.setUpdateFileType(UpdateFileType.DRIVER);

        updateFileDtoList.add(updateFileDto);
        updateFileDtoList.add(updateFileDto1);
        gatewayUpdateVO.setUpdateFileDtoList(updateFileDtoList);
        // updateFileVoList is never set in this sample, so it is still null when the object is
        // serialized.
        System.out.println(JsonMapper.toNonNullJson(gatewayUpdateVO));
    }
}
