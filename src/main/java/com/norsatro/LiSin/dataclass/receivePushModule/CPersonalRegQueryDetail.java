/*
 * Push action payload with seven string fields filled by key through setAll, which the base
 * class's setActionDataMap calls once for each map entry.
 */
package com.norsatro.LiSin.dataclass.receivePushModule;

public class CPersonalRegQueryDetail extends ReceivePushActionData {
    /**
     * Each field starts as an empty string, so a key missing from the incoming data reads as ""
     * rather than null.
     */
    public String dateseq = "";//就診序號
    public String cln_code = "";//科別代碼
    public String cln_date = "";//就診日期
    public String apn = "";//就診時段
    public String view_seq = "";//看診順序 (報到序號)
    public String div_code = "";//掛號類別
    public String dr_code = "";//醫師代碼

    public CPersonalRegQueryDetail(){
        super();
    }

    @Override
    public void setAll(String key, String value) {
        // The base call runs first. Keys must match exactly, including case, and unknown keys are
        // ignored. A null key makes the switch throw NullPointerException.
        super.setAll(key,value);
        switch (key) {
            case "dateseq":
                dateseq = value;
                break;
            case "cln_code":
                cln_code = value;
                break;
            case "cln_date":
                cln_date = value;
                break;
            case "apn":
                apn = value;
                break;
            case "view_seq":
                view_seq = value;
                break;
            case "div_code":
                div_code = value;
                break;
            case "dr_code":
                dr_code = value;
                break;
        }
    }
}
