/*
 * Backs the honor management page. pageData returns a filtered, sortable page of honors, with
 * prize, type, level and award names resolved by SQL joins; doDelete removes one honor by id; and
 * doExport writes the same filtered set as an Excel download. pageData and doExport build the same
 * join query and the same CndPlus filters, so a change to one filter belongs in both. Names for
 * awardMaterials come through the Dao held by the Mvcs Ioc container, while the export resolves
 * ids against the full settings list from the HonorBasicSettings service.
 */
package io.v.nutz.honor.controller;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.Page;
import cn.wizzer.framework.page.Pagination;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.honor.models.Honor;
import io.v.nutz.honor.models.HonorBasicSettings;
import io.v.nutz.lang.Carry;
import io.v.nutz.service.ViService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.json.Json;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.Mvcs;
import org.nutz.mvc.annotation.At;
import org.nutz.mvc.annotation.Ok;

@IocBean
@At("/platform/honor/manage")
@Ok("json:full")
public class HonorManageController {

    @Inject("Honor")
    private ViService<Honor> honorViService;
    /**
     * Only doExport uses this, to load every settings row once for in-memory id-to-name lookup.
     */
    @Inject("HonorBasicSettings")
    private ViService<HonorBasicSettings> honorBasicSettingsViService;

    @At("")
    @RequiresPermissions("honor.manage")
    @Ok("beetl:/platform/honor/manage.html")
    public void index() {

    }

    @At
    @ViReturn
    @RequiresPermissions("honor.manage")
    public Object pageData(Page page,
                           Integer year,
                           String honorType,
                           String prize,
                           String honorLevel,
                           String userName,
                           String unitName,
                           String pageOrderName,
                           String pageOrderBy) {

        // Four aliases of honor_basic_settings are joined because prize, honorType, honorLevel and
        // awardType each hold an id into that table; $condition is replaced by the clauses built
        // in cnd.
        Sql sql = Sqls.create("SELECT\n" +
                "\th.*,\n" +
                "\tprize.`name` AS prizeName,\n" +
                "\ttype.`name` AS typeName,\n" +
                "\t`level`.`name` AS levelName,\n" +
                "\taward.`name` AS awardName\n" +
                "FROM\n" +
                "\t`honor` h\n" +
                "\tLEFT JOIN honor_basic_settings prize ON prize.id = h.prize\n" +
                "\tLEFT JOIN honor_basic_settings type ON type.id = h.honorType\n" +
                "\tLEFT JOIN honor_basic_settings `level` ON `level`.id = h.honorLevel\n" +
                "\tLEFT JOIN honor_basic_settings `award` ON `award`.id = h.awardType\n" +
                "$condition\n");

        CndPlus cnd = CndPlus.create();

        // The year is matched against YEAR(h.grantDate), so any grant within that calendar year
        // passes this filter.
        cnd.andExcludeEmpty("YEAR(h.grantDate)", "=", year);
        cnd.andExcludeEmpty("h.honorType", "=", honorType);
        cnd.andExcludeEmpty("h.prize", "=", prize);
        cnd.andExcludeEmpty("h.honorLevel", "=", honorLevel);

        // The blank check matters because the wrapped value '%' + userName + '%' is never empty,
        // so a missing name would otherwise still add a clause; the pattern matches anywhere in
        // the name, e.g. 'an' matches 'Joan'.
        if (Strings.isNotBlank(userName)) {
            cnd.andExcludeEmpty("h.userName", "like", "%" + userName + "%");
        }

        if (Strings.isNotBlank(unitName)) {
            cnd.andExcludeEmpty("h.unitName", "like", "%" + unitName + "%");
        }

        // Sorting is added only when both order parameters are non-blank and the trimmed column
        // name passes Vi.isColumn. Any direction other than a case-insensitive 'asc' becomes
        // 'desc', so only those two keywords reach the SQL.
        if (StrUtil.isNotBlank(pageOrderName) && StrUtil.isNotBlank(pageOrderBy)
                && Vi.isColumn(pageOrderName.trim())) {
            cnd.orderBy(pageOrderName.trim(), "asc".equalsIgnoreCase(pageOrderBy.trim()) ? "asc" : "desc");
        }

        sql.setCondition(cnd);
        // Rows come back as NutMap, which lets the loop below attach an extra key to each row.
        Pagination pagination = honorViService.listPageMap(page.getPageNumber(), page.getPageSize(), sql);
        List<NutMap> list = pagination.getList();
        // Each row with non-blank awardMaterials gets awardMaterialsExcel, the List.toString of
        // the matching setting names; e.g. ids whose settings are named A and B give '[A, B]'.
        // This costs one query per such row.
        list.forEach(v -> {
            Carry.IF(StrUtil.isNotBlank(v.getString("awardMaterials")))
                    .then(() -> {
                        v.setv("awardMaterialsExcel", HonorManageController.getBasicNameById(v.getString("awardMaterials")).toString());
                    });
        });

        return pagination;
    }



    /**
     * awardMaterials must be a JSON array of setting ids, and ids with no settings row are dropped
     * from the result. Names follow the order the query returns them, not necessarily the order of
     * the ids. Being static, the method takes the Dao from the current Mvcs Ioc container instead
     * of an injected field.
     */
    private static List<String> getBasicNameById(String awardMaterials) {
        List<String> awardMaterialList = Json.fromJsonAsList(String.class, awardMaterials);
        Dao dao = Mvcs.getIoc().get(Dao.class);
        List<HonorBasicSettings> list = dao.query(HonorBasicSettings.class, Cnd.where("id", "in", awardMaterialList));
        return list.stream().map(HonorBasicSettings::getName).collect(Collectors.toList());
    }

    @At
    @ViReturn
    @RequiresPermissions("honor.manage")
    public Object doDelete(String id) {
        honorViService.delete(id);
        return null;
    }

    @At
    @Ok("void")
    @RequiresPermissions("honor.manage")
    public void doExport(HttpServletResponse response,
                         String year,
                         String honorType,
                         String prize,
                         String honorLevel,
                         String userName,
                         String unitName
    ) throws IOException {
        // Holds the template variables; the rows go in under the key maplist.
        Map<String, Object> map = new HashMap<String, Object>();
        // 拿出查询参数
        Sql sql = Sqls.create("SELECT\n" +
                "\th.*,\n" +
                "\tprize.`name` AS prizeName,\n" +
                "\ttype.`name` AS typeName,\n" +
                "\t`level`.`name` AS levelName,\n" +
                "\taward.`name` AS awardName\n" +
                "FROM\n" +
                "\t`honor` h\n" +
                "\tLEFT JOIN honor_basic_settings prize ON prize.id = h.prize\n" +
                "\tLEFT JOIN honor_basic_settings type ON type.id = h.honorType\n" +
                "\tLEFT JOIN honor_basic_settings `level` ON `level`.id = h.honorLevel\n" +
                "\tLEFT JOIN honor_basic_settings `award` ON `award`.id = h.awardType\n" +
                "$condition\n");
        // Same filters as pageData but with no sorting, and here the year arrives as a String.
        CndPlus cnd = CndPlus.create();

        cnd.andExcludeEmpty("YEAR(h.grantDate)", "=", year);
        cnd.andExcludeEmpty("h.honorType", "=", honorType);
        cnd.andExcludeEmpty("h.prize", "=", prize);
        cnd.andExcludeEmpty("h.honorLevel", "=", honorLevel);

        if (Strings.isNotBlank(userName)) {
            cnd.andExcludeEmpty("h.userName", "like", "%" + userName + "%");
        }

        if (Strings.isNotBlank(unitName)) {
            cnd.andExcludeEmpty("h.unitName", "like", "%" + unitName + "%");
        }
        sql.setCondition(cnd);

        // The rows are mapped onto Honor, and the loop below replaces their id fields with setting
        // names taken from the full settings list.
        List<Honor> honors = honorViService.listEntity(sql, Honor.class);
        List<HonorBasicSettings> settings = honorBasicSettingsViService.query();

        String filename= "";
        //选择导出的模板
        TemplateExportParams params ;
        // The personal template is chosen only when the honorType filter matches a setting named
        // 个人荣誉, so a blank or unknown honorType, including an unfiltered export, uses the
        // collective template.
        Optional<HonorBasicSettings> singleHonor = settings.stream().filter(x -> x.getId().equals(honorType)).findFirst();
        if (singleHonor.isPresent() && singleHonor.get().getName().equals("个人荣誉")) {
            filename ="个人荣誉";
            params = new TemplateExportParams("templates/honor/personal_export.xlsx");
        }else {
            filename ="集体荣誉";
            params = new TemplateExportParams("templates/honor/collective_export.xlsx");
        }

        // Each id field is overwritten in place with the matching setting's name, and an id with
        // no match becomes null. Level, award type and prize are skipped when null, while
        // honorType is looked up for every row.
        honors.forEach(v -> {
            // 获取荣誉等级
            if (v.getHonorLevel() != null){
                Optional<HonorBasicSettings> level = settings.stream().filter(x -> x.getId().equals(v.getHonorLevel())).findFirst();
                v.setHonorLevel(level.map(HonorBasicSettings::getName).orElse(null));
            }

            // 获取奖励类型
            if (v.getAwardType() !=null){
                Optional<HonorBasicSettings> awardType = settings.stream().filter(x -> x.getId().equals(v.getAwardType())).findFirst();
                v.setAwardType(awardType.map(HonorBasicSettings::getName).orElse(null));
            }

            // 获取奖励

            if (v.getPrize() !=null){
                Optional<HonorBasicSettings> prize1 = settings.stream().filter(x -> x.getId().equals(v.getPrize())).findFirst();
                v.setPrize(prize1.map(HonorBasicSettings::getName).orElse(null));
            }

            Optional<HonorBasicSettings> type = settings.stream().filter(x -> x.getId().equals(v.getHonorType())).findFirst();
            v.setHonorType(type.map(HonorBasicSettings::getName).orElse(null));

        });

        map.put("maplist", honors);

        response.setContentType("application/octet-stream");
        // The UTF-8 bytes of the file name are re-read as ISO-8859-1, so each byte passes into the
        // header as one character.
        response.setHeader("Content-Disposition", "attachment;filename=" + new String((filename + "名单.xlsx").getBytes("utf-8"), "ISO8859-1"));

        // try-with-resources closes the workbook once it has been written to the response stream.
        try (Workbook workbook = ExcelExportUtil.exportExcel(params, map)) {
            workbook.write(response.getOutputStream());
        }

    }
}
