-- SQLite schema of the gateway, run once when jalrivia_gateway.db is missing.
-- Times are TEXT; booleans INTEGER 0/1; enums their names; JSON columns TEXT.

CREATE TABLE system_config (id INTEGER PRIMARY KEY, host TEXT, port INTEGER, product_key TEXT, dev_id TEXT,
  secret TEXT, cache_type INTEGER, cache_value INTEGER);
CREATE TABLE error_log (id INTEGER PRIMARY KEY AUTOINCREMENT, module_name TEXT, content TEXT,
  created_at TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT, salt TEXT);
CREATE TABLE download_task (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, download_path TEXT, file_path TEXT,
  file_md5 TEXT, file_size INTEGER, last_modified TEXT, downloaded INTEGER DEFAULT 0, progress INTEGER DEFAULT 0,
  status INTEGER DEFAULT 0, created_at TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE update_task (id INTEGER PRIMARY KEY AUTOINCREMENT, file_size INTEGER, progress NUMERIC,
  download_progress INTEGER, install_progress INTEGER, update_md5 TEXT, downloaded INTEGER, status INTEGER,
  download_status INTEGER, install_status INTEGER, last_download_index INTEGER, download_content TEXT,
  gateway_update_type TEXT, created_at TEXT DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE dmc_device (dev_id TEXT PRIMARY KEY, dev_name TEXT, product_key TEXT, secret TEXT, parent_id TEXT,
  group_id TEXT, extra TEXT, enable INTEGER, active INTEGER, active_time TEXT, tenant_id TEXT, created_at TEXT,
  updated_at TEXT);
CREATE TABLE dmc_device_detail (dev_id TEXT PRIMARY KEY, remark TEXT, axis_x REAL, axis_y REAL, axis_z REAL,
  altitude REAL, longitude NUMERIC, latitude NUMERIC, length REAL, width REAL, height REAL, horizontal NUMERIC,
  vertical NUMERIC, manufacturer TEXT, seller TEXT, provider TEXT, operator TEXT, tenant_id TEXT, created_at TEXT,
  updated_at TEXT);
CREATE TABLE dmc_device_status (dev_id TEXT PRIMARY KEY, ip TEXT, online INTEGER DEFAULT 0, last_online_time TEXT,
  tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_device_group (group_id TEXT PRIMARY KEY, group_name TEXT, tenant_id TEXT, created_at TEXT,
  updated_at TEXT);
CREATE TABLE dmc_device_item_config (id TEXT PRIMARY KEY, identifier TEXT, dev_id TEXT, identifier_name TEXT,
  type TEXT, driver_table_id TEXT, driver_instance_id TEXT, default_value TEXT, access_cycle INTEGER,
  function_name TEXT, function_param TEXT, model_name TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT,
  UNIQUE (dev_id, identifier));
CREATE TABLE dmc_product (product_key TEXT PRIMARY KEY, product_name TEXT, group_id TEXT, model_name TEXT,
  secret TEXT, connect_type TEXT, auth_type TEXT, protocol INTEGER, networking_type TEXT, script TEXT,
  communication_type TEXT, remark TEXT, sign TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_product_group (group_id TEXT PRIMARY KEY, group_name TEXT, remark TEXT, tenant_id TEXT,
  created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_device_model (id INTEGER PRIMARY KEY AUTOINCREMENT, product_key TEXT, model_name TEXT, remark TEXT,
  sign TEXT, tsl TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT, UNIQUE (product_key, model_name));
CREATE TABLE dmc_gateway_driver (id TEXT PRIMARY KEY, driver_id TEXT, version TEXT, lowest_firmware_version TEXT,
  file_name TEXT, file_id TEXT, file_path TEXT, file_md5 TEXT, jar_name TEXT, remark TEXT, driver_detail TEXT,
  driver_type TEXT, package_name TEXT, clz_name TEXT, is_serial INTEGER, need_config INTEGER, functions TEXT,
  driver_connect_params TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_gateway_driver_instance (id TEXT PRIMARY KEY, gateway_id TEXT, driver_table_id TEXT, name TEXT,
  access_channel_id INTEGER, connect_params TEXT, file_id TEXT, config TEXT, config_name TEXT, md5 TEXT,
  timeout INTEGER, frame_space INTEGER, error_recover_time INTEGER, max_error_recover_time INTEGER, tenant_id TEXT,
  created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_gateway_firmware (id TEXT PRIMARY KEY, file_id TEXT, file_name TEXT, file_path TEXT,
  jar_name TEXT, version TEXT, brand TEXT, model TEXT, remark TEXT, tenant_id TEXT, created_at TEXT,
  updated_at TEXT);
CREATE TABLE dmc_file (file_id TEXT PRIMARY KEY, file_name TEXT, file_path TEXT, real_path TEXT, file_type TEXT,
  file_size INTEGER, file_md5 TEXT, remark TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_custom_event (id TEXT PRIMARY KEY, event_name TEXT, product_key TEXT, dev_ids TEXT,
  item_type TEXT, item_id TEXT, item_name TEXT, event_type TEXT, rule_content TEXT, delay_time INTEGER,
  is_open INTEGER, remark TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_event_log (id TEXT PRIMARY KEY, event_num TEXT, event_id TEXT, event_name TEXT, event_type TEXT,
  product_key TEXT, product_name TEXT, dev_id TEXT, dev_name TEXT, person_ids TEXT, person_names TEXT,
  item_id TEXT, item_name TEXT, event_value TEXT, event_details TEXT, happen_time TEXT, clear INTEGER DEFAULT 0,
  tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_event_inform (id TEXT PRIMARY KEY, event_inform_type TEXT, dev_ids TEXT, event_ids TEXT,
  event_types TEXT, person_ids TEXT, person_names TEXT, inform_types TEXT, inform_period TEXT,
  inform_interval INTEGER, interval_unit TEXT, silence_start TEXT, silence_end TEXT, recover_inform INTEGER,
  is_open INTEGER, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_linkage (linkage_id TEXT PRIMARY KEY, linkage_name TEXT, linkage_type TEXT, action_type TEXT,
  event_content TEXT, action_content TEXT, script_content TEXT, logic_connection_symbol TEXT, trigger_type TEXT,
  interval_time INTEGER, interval_unit TEXT, match_size INTEGER, m2m TEXT, schedule_execute TEXT, start_time TEXT,
  end_time TEXT, repetition_time TEXT, is_open INTEGER, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_linkage_log (id TEXT PRIMARY KEY, linkage_id TEXT, linkage_name TEXT, event_content TEXT,
  action_content TEXT, origin_msg_id TEXT, send_msg_id TEXT, trigger_time TEXT, execute_time TEXT, tenant_id TEXT,
  created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_tenant (id TEXT PRIMARY KEY, tenant_id TEXT UNIQUE, tenant_name TEXT, access_key TEXT,
  access_secret TEXT, custom_unit TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_specific_model (id TEXT PRIMARY KEY, name TEXT, parent_id TEXT, type_of_location INTEGER,
  tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE dmc_specific_model_device_relation (specific_model_id TEXT, dev_id TEXT, PRIMARY KEY (specific_model_id, dev_id));
CREATE TABLE dmc_filter_rule (filter_id TEXT PRIMARY KEY, rawsql TEXT, remark TEXT, enabled INTEGER, app_id TEXT,
  emqx_rule_id TEXT, topic_for TEXT, actions TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT);
CREATE TABLE video_camera (dev_id TEXT PRIMARY KEY, dev_name TEXT, dvr_id TEXT, dvr_channel INTEGER,
  resource_info TEXT, video_stream_protocol TEXT, video_stream_address TEXT, cam_type TEXT, tenant_id TEXT,
  created_at TEXT, updated_at TEXT);

INSERT INTO dmc_device_group (group_id, group_name, tenant_id) VALUES ('group0', '默认分组', 'system');
INSERT INTO dmc_product_group (group_id, group_name, tenant_id) VALUES ('group0', '默认分组', 'system');
INSERT INTO dmc_tenant (id, tenant_id, tenant_name) VALUES ('system', 'system', 'system');

-- bridge
CREATE TABLE bridge_bit_data (bit_data_id TEXT PRIMARY KEY, alias TEXT, chinese_alias TEXT, data_type TEXT,
  register_type TEXT, register_num TEXT, start_pos TEXT, precision TEXT, create_at TEXT, update_at TEXT);
CREATE TABLE bridge_channel_config (channel_config_id TEXT PRIMARY KEY, type TEXT, model TEXT, brand TEXT, port TEXT,
  baudrate TEXT, partity TEXT, data_bits TEXT, stop_bits TEXT, sample_period INTEGER, network_ip TEXT,
  network_port TEXT, username TEXT, password TEXT, activation_state INTEGER, server_address TEXT, server_port TEXT,
  mqtt_qos TEXT, mqtt_client_id TEXT, topic TEXT, topic_control TEXT, upload_period INTEGER, create_at TEXT,
  update_at TEXT);
CREATE TABLE bridge_collection_scheme (scheme_id TEXT PRIMARY KEY, activation_state INTEGER, scheme_name TEXT,
  channel_config_id TEXT, channel_devices TEXT, create_at TEXT, update_at TEXT, deleted INTEGER DEFAULT 0);
CREATE TABLE bridge_data_block (data_block_id TEXT PRIMARY KEY, point_alias TEXT, address_type TEXT,
  start_position TEXT, data_type TEXT, point_num INTEGER, map_addr TEXT, map_num INTEGER, create_at TEXT,
  update_at TEXT);
CREATE TABLE bridge_dest_module_config (dest_module_id TEXT PRIMARY KEY, use_patterns_id TEXT, create_at TEXT,
  update_at TEXT);
CREATE TABLE bridge_local_log (id TEXT PRIMARY KEY, content TEXT, create_at TEXT);
CREATE TABLE bridge_sample (sample_id TEXT PRIMARY KEY, sample_period TEXT, data_block_num INTEGER, data_blocks TEXT,
  create_at TEXT, update_at TEXT);
CREATE TABLE bridge_slave (slave_name TEXT PRIMARY KEY, slave_id TEXT, timeout TEXT, sample_period TEXT, mark TEXT,
  bit_datas TEXT, create_at TEXT, update_at TEXT);
CREATE TABLE bridge_south_bound_device (dev_id TEXT PRIMARY KEY, type TEXT, model TEXT, brand TEXT, port TEXT,
  baudrate TEXT, partity TEXT, data_bits TEXT, stop_bits TEXT, sample_period INTEGER, network_ip TEXT,
  network_port TEXT, username TEXT, password TEXT, create_at TEXT, update_at TEXT);
CREATE TABLE bridge_use_patterns (use_patterns_id TEXT PRIMARY KEY, activation_state INTEGER, type TEXT,
  upload_period INTEGER, mqtt_qos TEXT, topic TEXT, topic_control TEXT, server_address TEXT, server_port TEXT,
  mqtt_client_id TEXT, create_at TEXT, update_at TEXT);
