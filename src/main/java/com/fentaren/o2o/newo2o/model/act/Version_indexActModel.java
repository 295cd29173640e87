/*
 * An empty class with no fields or methods; unlike Mobile_qrcode_indexActModel, it does not extend
 * BaseActModel.
 */
package com.fentaren.o2o.newo2o.model.act;

public class Version_indexActModel {
}
