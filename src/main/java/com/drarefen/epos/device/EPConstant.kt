/*
 * Groups typed constants, each a singleton that carries a default value and a format method
 * turning a string into that same type. ConstantData fixes the type parameter, and one open
 * subclass per primitive type or String supplies the parser. For example, TEMPERATURE.value is
 * Float.MAX_VALUE while TEMPERATURE.format("21.5") returns 21.5f.
 */
package com.drarefen.epos.device

/**
 * The private constructor stops EPConstant itself from being instantiated, so it serves only as a
 * namespace for the nested objects and classes.
 */
abstract class EPConstant private constructor() {

    object TEMPERATURE : ConstantFloat(Float.MAX_VALUE)

    object INSTANT_CONSUMPTION_WATT : ConstantFloat(Float.MAX_VALUE)

    object CO2_CONCENTRATION : ConstantFloat(Float.MAX_VALUE)

    object DEROGATION : ConstantInt(0)

    object HOLIDAY : ConstantLong(0)

    object COMMON_STRING_OPERATION : ConstantString("")

    object COMMON_INTEGER_OPERATION : ConstantInt(-1)

    object CLOSURE_POSITION : ConstantInt(0)

    object SLATE_ORIENTATION : ConstantInt(0)

    object MEMORIZED_POSITION_1 : ConstantInt(-1)

    object MEMORIZED_POSITION_2 : ConstantInt(-1)

    object MEMORIZED_ORIENTATION_1 : ConstantInt(-1)

    abstract class ConstantData<T> internal constructor(val value: T) {

        abstract fun format(value: String): T

    }

    open class ConstantInt internal constructor(value: Int) : ConstantData<Int>(value) {

        /**
         * Integer.parseInt throws NumberFormatException on non-numeric text or on values past the
         * Int range, such as "2147483648".
         */
        override fun format(value: String): Int {
            return Integer.parseInt(value)
        }

    }

    open class ConstantFloat internal constructor(value: Float) : ConstantData<Float>(value) {

        override fun format(value: String): Float {
            return java.lang.Float.parseFloat(value)
        }

    }

    open class ConstantLong internal constructor(value: Long) : ConstantData<Long>(value) {

        override fun format(value: String): Long {
            return java.lang.Long.parseLong(value)
        }

    }

    open class ConstantBoolean internal constructor(value: Boolean) : ConstantData<Boolean>(value) {

        /**
         * Never throws: only "true" in any letter case yields true, and any other text yields
         * false.
         */
        override fun format(value: String): Boolean {
            return java.lang.Boolean.parseBoolean(value)
        }

    }

    open class ConstantDouble internal constructor(value: Double) : ConstantData<Double>(value) {

        override fun format(value: String): Double {
            return java.lang.Double.parseDouble(value)
        }

    }

    open class ConstantString internal constructor(value: String) : ConstantData<String>(value) {

        override fun format(value: String): String {
            return value
        }

    }

}
