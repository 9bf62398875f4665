package com.app.fanytelbusiness.activity;

import com.app.fanytelbusiness.R;

/**
 * The country picker of the phone-number (DID) screens: the same list and search, its own layout,
 * and the answer under the extra that DIDNumbersLISTActivity reads (R.string.zone_intent_zone).
 */
public class ZoneSelectActivityForDIDNumber extends ZoneSelectActivity {

    @Override
    protected int layoutId() {
        return R.layout.zone_select_for_did_number;
    }

    @Override
    protected int rowLayoutId() {
        return R.layout.zone_adapter_for_did;
    }

    @Override
    protected String resultKey() {
        return getString(R.string.zone_intent_zone);
    }
}
