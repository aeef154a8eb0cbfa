/*
 * Imports honors in bulk from Excel in two steps, and also offers template downloads. readExcel
 * parses an uploaded xls or xlsx file into Honor rows and returns them to the caller. doRead takes
 * those rows back as JSON, resolves names to user, unit and base-setting ids, and inserts every
 * record in one transaction, creating missing level and prize settings along the way. doTemplate
 * streams the matching template from the classpath. Throughout, lx "1" selects personal and any
 * other value selects collective.
 */
package io.v.nutz.honor.controller;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;
import io.v.nutz.honor.models.Honor;
import io.v.nutz.honor.models.HonorBasicSettings;
import io.v.nutz.service.ViService;
import io.v.nutz.sys.models.Sys_unit;
import io.v.nutz.sys.services.SysUnitService;
import io.v.nutz.sys.services.SysUserService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.json.Json;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.annotation.AdaptBy;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;
import org.nutz.mvc.annotation.POST;
import org.nutz.mvc.upload.TempFile;
import org.nutz.mvc.upload.UploadAdaptor;
import org.nutz.trans.Trans;

/**
 * 批量导入荣誉
 */
@IocBean
@At("/platform/honor/batchHonor")
@Ok("json:full")
public class HonorBatchController {

    @Inject("HonorBasicSettings")
    private ViService<HonorBasicSettings> honorBasicSettingsViService;
    @Inject
    private SysUnitService sysUnitService;
    @Inject
    private SysUserService sysUserService;

    /**
     * These are parent node ids in the base-settings tree. New levels go under HONOR_LEVEL_ID, and
     * new prizes go under PERSONAL_HONOR_ID or COLLECTIVE_HONOR_ID.
     */
    private static final String HONOR_LEVEL_ID = "3c1058afc91b4e69be46c585b1a48191"; //荣誉级别
    private static final String PERSONAL_HONOR_ID = "8a8b455b964a41f2bbf18a4896cbd83e"; //个人荣誉
    private static final String COLLECTIVE_HONOR_ID = "6b9e26a9467f49ae88fbd3951377e0f8"; //集体荣誉
    private static final String HONORAWARDID = "afd9dc97cd7e46c3b9cee5893386d202";


    @At("")
    @RequiresPermissions("honor.batchHonor")
    @Ok("beetl:/platform/honor/batchHonor.html")
    public void index() {
    }

    @At
    @POST
    @AdaptBy(type = UploadAdaptor.class, args = "ioc:fileUpload")
    public Object readExcel(TempFile file) {
        // Only the extension is checked, in exact lower case, so a name ending in "XLSX" is
        // rejected.
        String extName = FileUtil.extName(file.getFile());
        if (!(extName.equals("xlsx") || extName.equals("xls"))) {
            return Result.error("请上传xlsx或xls");
        }
        // Rows are only parsed here and nothing is saved; the client sends them back to doRead.
        List<Honor> list = ExcelImportUtil.importExcel(file.getFile(), Honor.class, new ImportParams());
        return Result.success().addData(list);
    }

    @At
    @ViReturn
    @RequiresPermissions("honor.batchHonor")
    public Object doRead(String data, String lx) {
        // Every user is loaded once with their unit id and that unit's union id, so the per-row
        // lookups below run in memory.
        Sql sql = Sqls.create("""
                SELECT
                   u.id,
                   u.username,
                   u.unitid,
                   dw.unionid
                FROM
                   sys_user u
                   LEFT JOIN sys_unit dw ON dw.id = u.unitid
                   LEFT JOIN sys_union gh ON gh.id = dw.unionid
                """);
        List<NutMap> userList = sysUserService.listMap(sql);
        // Collective rows are matched only against units whose unitLevel is 2.
        List<Sys_unit> unitList = sysUnitService.query(Cnd.where("unitLevel", "=", 2));
        List<Honor> honorList = Json.fromJsonAsList(Honor.class, data);
        // All inserts share one transaction, so a failure on any row rolls back the rows and
        // settings inserted before it.
        Trans.exec(() -> {
            honorList.forEach(v -> {
                if (lx.equals("1")) {
                    v.setHonorType(getBasicIdByName("个人荣誉"));
                    // A personal row takes its union, unit and user ids from the first user whose
                    // username equals the row's userName. With no match, those fields keep their
                    // parsed values.
                    Optional<NutMap> user = userList.stream().filter(u -> u.getString("username").equals(v.getUserName())).findFirst();
                    user.ifPresent(sys_user -> v.setUnionId(sys_user.getString("unionid")));
                    user.ifPresent(sys_user -> v.setUnitId(sys_user.getString("unitid")));
                    user.ifPresent(sys_user -> v.setUserId(sys_user.getString("id")));
                } else {
                    v.setHonorType(getBasicIdByName("集体荣誉"));
                    // A collective row gets only a unionId, taken from the first level-2 unit with
                    // the same name.
                    Optional<Sys_unit> unit = unitList.stream().filter(u -> u.getName().equals(v.getUnitName())).findFirst();
                    unit.ifPresent(sys_unit -> v.setUnionId(sys_unit.getUnionid()));
                }

                // Levels are looked up by name. A non-blank level with no match creates a setting
                // under HONOR_LEVEL_ID and stores the new id, so a later row with the same name
                // finds that setting.
                String levelId = getBasicIdByName(v.getHonorLevel());
                if (StrUtil.isNotBlank(v.getHonorLevel())) {
                    if (StrUtil.isBlank(levelId)) {
                        //insert
                        HonorBasicSettings hbs = new HonorBasicSettings();
                        hbs.setName(v.getHonorLevel());
                        hbs.setParentId(HONOR_LEVEL_ID);
                        v.setHonorLevel(insertBasic(hbs));
                    } else {
                        v.setHonorLevel(levelId);
                    }
                }

                // Prizes follow the same rule, and a new prize goes under the personal or
                // collective parent chosen by lx.
                String prizeId = getBasicIdByName(v.getPrize());
                if (StrUtil.isNotBlank(v.getPrize())) {
                    if (StrUtil.isBlank(prizeId)) {
                        //insert
                        HonorBasicSettings hbs = new HonorBasicSettings();
                        hbs.setName(v.getPrize());
                        hbs.setParentId(lx.equals("1") ? PERSONAL_HONOR_ID : COLLECTIVE_HONOR_ID);
                        v.setPrize(insertBasic(hbs));
                    } else {
                        v.setPrize(prizeId);
                    }
                }

                // Award types are never created. An unknown name leaves awardType null.
                v.setAwardType(getBasicIdByName(v.getAwardType()));
                List<String> awardMaterialsInsert = new ArrayList<>();
                String awardMaterialsExcel = v.getAwardMaterialsExcel();
                if (StrUtil.isNotBlank(awardMaterialsExcel)) {
                    // Materials are split on the enumeration comma "、". For example, "A、B" becomes
                    // the ids of A and B in that order, with null for any name not found.
                    String[] awardMaterialsExcelArray = awardMaterialsExcel.split("、");
                    for (String s : awardMaterialsExcelArray) {
                        awardMaterialsInsert.add(getBasicIdByName(s));
                    }
                    v.setAwardMaterials(awardMaterialsInsert);
                }
                honorBasicSettingsViService.insert(v);
            });
        });
        return null;
    }

    @At
    @Ok("void")
    public void doTemplate(HttpServletResponse response, String lx) throws IOException {
        // lx "1" picks the personal template; any other value picks the collective one.
        String fileName = "";
        String filePath = "";
        if (lx.equals("1")) {
            fileName = "个人荣誉模板.xlsx";
            filePath = "honor/personal_honor.xlsx";
        } else {
            fileName = "集体荣誉模板.xlsx";
            filePath = "honor/collective_honor.xlsx";
        }
        try {
            // The file name is URL-encoded as UTF-8 so its non-ASCII characters survive in the
            // header.
            response.setHeader("Content-Disposition",
                    "attachment;filename=".concat(URLEncoder.encode(fileName, "UTF-8")));
            if (filePath.startsWith("/")) {
                filePath = filePath.substring(1);
            }
            // The template is read from templates/ on the classpath, and try-with-resources closes
            // the stream. Any error is printed, and the response keeps whatever was already
            // written.
            try (InputStream fin = Thread.currentThread().getContextClassLoader().getResourceAsStream("templates/" + filePath)) {
                //输出模板文件
                IOUtils.copy(fin, response.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入基础设置数据并返回其id
     */
    private String insertBasic(HonorBasicSettings honorBasicSettings) {
        return honorBasicSettingsViService.insert(honorBasicSettings).getId();
    }

    /**
     * Scans all settings and returns the id of the first exact name match. With duplicate names
     * the first row returned wins, and no match gives null.
     */
    private String getBasicIdByName(String name) {
        Optional<HonorBasicSettings> hbs = honorBasicSettingsViService.query().stream().filter(x -> x.getName().equals(name)).findFirst();
        if (hbs.isEmpty()) {
            return null;
        }
        return hbs.get().getId();
    }


}
