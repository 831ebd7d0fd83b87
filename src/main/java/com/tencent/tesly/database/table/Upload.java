package com.tencent.tesly.database.table;

/**
 * A bug waiting to be (or being) uploaded: its text, files, target app and state (same record
 * as model.Upload).
 */
public class Upload extends com.tencent.tesly.model.Upload {

}
