/*
 * Carries the inputs for uploading one base64-encoded file, through either the constructors Lombok
 * generates or a hand-written fluent builder. The two routes start from different defaults, and
 * the builder stores the random-name flag in a field spelled differently from the class's field.
 */
package com.jalrivia.boot.file.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UploadParam {

    private String projectId;

    private String userId;

    /**
     * 资源目录
     */
    private String directory;

    /**
     * 需要上传的base64文件
     */
    private String base64;

    /**
     * 文件名称的格式
     */
    private boolean originalName;

    /**
     * 文件名称的格式
     */
    private boolean radomName;

    /**
     * 上传文件时候的时间戳
     */
    private String timestamp;

    /**
     * 上传文件时候的文件名称
     */
    private String fileName;

    private String channel;

    public static UploadParamBuilder builder() {
        return new UploadParamBuilder();
    }

    @Data
    public static class UploadParamBuilder {
        private String projectId;
        private String userId;
        private String directory;
        private String base64;
        /**
         * Builder defaults keep the original name off and use a random name unless the caller says
         * otherwise, while new UploadParam() leaves both flags false.
         */
        private boolean originalName = false;
        private boolean randomName = true;
        private String timestamp;
        private String fileName;
        private String channel;

        public UploadParamBuilder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public UploadParamBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public UploadParamBuilder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public UploadParamBuilder base64(String base64) {
            this.base64 = base64;
            return this;
        }

        public UploadParamBuilder originalName(boolean originalName) {
            this.originalName = originalName;
            return this;
        }

        /**
         * The fluent method keeps the class's spelling radomName but writes the builder's
         * randomName field.
         */
        public UploadParamBuilder radomName(boolean radomName) {
            this.randomName = radomName;
            return this;
        }

        public UploadParamBuilder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public UploadParamBuilder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public UploadParamBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Arguments go by position in field order, so randomName fills radomName; for example
         * builder().base64(b).build() yields originalName false and radomName true.
         */
        public UploadParam build() {
            return new UploadParam(projectId, userId, directory, base64, originalName, randomName, timestamp, fileName,
                    channel);
        }
    }
}
