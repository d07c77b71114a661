package com.evlevio.smarthome.viewer.bean.config

/**
 * 套餐信息. No caller reads a member yet, so none is declared.
 */
class ChargePackageBean
