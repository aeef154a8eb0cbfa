var ioc = {
    dataSource: {
        type: "org.nutz.dao.impl.SimpleDataSource",
        fields: {
            jdbcUrl: {sys: "db.url"},
            username: {sys: "db.username"},
            password: {sys: "db.password"}
        }
    },
    dao: {
        type: "org.nutz.dao.impl.NutDao",
        args: [{refer: "dataSource"}]
    },
    fileUpload: {
        type: "org.nutz.mvc.upload.UploadAdaptor",
        args: ["/tmp/honor-upload"]
    },
    Honor: {
        type: "io.v.nutz.service.ViService",
        args: [{refer: "dao"}, "io.v.nutz.honor.models.Honor"]
    },
    HonorApply: {
        type: "io.v.nutz.service.ViService",
        args: [{refer: "dao"}, "io.v.nutz.honor.models.HonorApply"]
    },
    HonorBasicSettings: {
        type: "io.v.nutz.service.ViService",
        args: [{refer: "dao"}, "io.v.nutz.honor.models.HonorBasicSettings"]
    }
};
