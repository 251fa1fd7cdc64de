/*
 * Holds update log entries per language as sets of UpdateLogItem, with a default set alongside the
 * language-specific ones.
 */
package com.elrerix.cleaner.entity;

import java.util.Set;

public class UpdateLogInfoEntity {

    public Set<UpdateLogItem> defaultLog; // 默认更新日志
    public Set<UpdateLogItem> zhTWLog; // 繁体中文更新日志
    public Set<UpdateLogItem> zhCNLog; // 简体中文更新日志
    public Set<UpdateLogItem> enLog; // 英文更新日志
    public Set<UpdateLogItem> esLog; // 西班牙语更新日志
    public Set<UpdateLogItem> ptLog; // 葡萄牙语更新日志
    public Set<UpdateLogItem> inLog;
    public Set<UpdateLogItem> ruLog; // 俄语更新日志

}
