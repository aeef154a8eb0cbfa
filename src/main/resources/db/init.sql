CREATE TABLE IF NOT EXISTS audit_state (
    stateId INT PRIMARY KEY,
    stateName VARCHAR(50),
    stateColor VARCHAR(20)
);
INSERT IGNORE INTO audit_state (stateId, stateName, stateColor) VALUES
    (1500, '待单位审核', 'orange'),
    (1550, '单位审核未通过', 'red'),
    (1600, '待部门工会审核', 'orange'),
    (1650, '部门工会审核未通过', 'red'),
    (1700, '待院级党组织审核', 'orange'),
    (1750, '院级党组织审核未通过', 'red'),
    (1800, '待校工会审核', 'orange'),
    (1850, '校工会审核未通过', 'red'),
    (1900, '审核通过', 'green');
CREATE TABLE IF NOT EXISTS sys_role (
    id VARCHAR(32) PRIMARY KEY,
    code VARCHAR(50) NOT NULL UNIQUE,
    name VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS sys_user_role (
    userId VARCHAR(32),
    roleId VARCHAR(32),
    PRIMARY KEY (userId, roleId)
);
CREATE TABLE IF NOT EXISTS sys_role_menu (
    roleId VARCHAR(32),
    menuId VARCHAR(32),
    PRIMARY KEY (roleId, menuId)
);
CREATE OR REPLACE VIEW `user` AS
    SELECT u.id, u.loginname, u.username, u.unitid, dw.unionid
    FROM sys_user u LEFT JOIN sys_unit dw ON dw.id = u.unitid;
INSERT IGNORE INTO sys_user (id, loginname, username, password) VALUES ('admin', 'admin', '管理员', SHA2('admin', 256));
INSERT IGNORE INTO sys_role (id, code, name) VALUES ('sysadmin', 'sysadmin', '系统管理员');
INSERT IGNORE INTO sys_user_role (userId, roleId) VALUES ('admin', 'sysadmin');
INSERT IGNORE INTO sys_menu (id, name, href, icon, permission) VALUES
    ('apply', '荣誉申请', '/platform/honor/apply', 'fa fa-pencil', 'honor.apply'),
    ('basicSetting', '基础设置', '/platform/honor/basic/settings', 'fa fa-cog', 'honor.basic.setting'),
    ('batchHonor', '批量导入', '/platform/honor/batchHonor', 'fa fa-upload', 'honor.batchHonor'),
    ('board', '荣誉看板', '/platform/honor/board', 'fa fa-bar-chart', 'honor.board'),
    ('manage', '荣誉管理', '/platform/honor/manage', 'fa fa-list', 'honor.manage'),
    ('registration', '荣誉登记', '/platform/honor/registration', 'fa fa-plus', 'honor.registration'),
    ('unionSummary', '工会荣誉汇总', '/platform/honor/Summary/union', 'fa fa-table', 'honor.union.Summary'),
    ('honorLevelSummary', '荣誉级别汇总', '/platform/honor/Summary/honorLevel', 'fa fa-table', 'honor.honorLevel.Summary'),
    ('auditUnit', '单位审核', '/platform/honor/unit/audit', 'fa fa-check', 'honor.audit.unit'),
    ('auditUnion', '部门工会审核', '/platform/honor/union/audit', 'fa fa-check', 'honor.audit.union'),
    ('auditParty', '党组织审核', '/platform/honor/party/audit', 'fa fa-check', 'honor.audit.party'),
    ('auditSchool', '校工会审核', '/platform/honor/school/audit', 'fa fa-check', 'honor.audit.school');
INSERT IGNORE INTO sys_role_menu (roleId, menuId) SELECT 'sysadmin', id FROM sys_menu;
INSERT IGNORE INTO honor_basic_settings (id, name, parentId, code, hasChildren) VALUES
    ('root', '荣誉管理', NULL, 0, 1),
    ('8a8b455b964a41f2bbf18a4896cbd83e', '个人荣誉', 'root', 1, 0),
    ('6b9e26a9467f49ae88fbd3951377e0f8', '集体荣誉', 'root', 2, 0),
    ('3c1058afc91b4e69be46c585b1a48191', '荣誉级别', 'root', 3, 1),
    ('21a118f4c771400aa8b911a0cd203289', '国家级', '3c1058afc91b4e69be46c585b1a48191', 1, 0),
    ('e13ce814a6db48ad8b8491985c1da964', '省级', '3c1058afc91b4e69be46c585b1a48191', 2, 0),
    ('65772a664e034121bb245eeff66ea1b5', '校级', '3c1058afc91b4e69be46c585b1a48191', 3, 0),
    ('afd9dc97cd7e46c3b9cee5893386d202', '获奖材料', 'root', 4, 0);
