/*
 * Update check result with public fields. Note that force_update is an int, not a boolean.
 */
package com.app.model.protocol;

/**
 * 版本更新协议
 */
public class UpdateP extends BaseProtocol {
    public boolean has_new_version;
    public String version_name;
    public String feature;
    public String file_url;
    public int force_update;
}
