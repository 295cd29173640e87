/*
 * Declares nothing of its own; all it holds is sess_id, inherited from BaseActModel.
 */
package com.fentaren.o2o.newo2o.model.act;

import com.fentaren.o2o.newo2o.model.BaseActModel;

public class Mobile_qrcode_indexActModel extends BaseActModel {
}
