package com.drarefen.kizyplay.helpers;

import com.drarefen.epos.models.StaticDeviceStateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the condition blocks of if-then triggers.
 */
public class ConditionHelper {

    /**
     * The single-device conditions of a block, its AND/OR sub-blocks walked in order; none for a
     * null block.
     */
    public static List<StaticDeviceStateCondition> getListCondition(StaticDeviceStateCondition block) {
        List<StaticDeviceStateCondition> conditions = new ArrayList<>();
        if (block == null) {
            return conditions;
        }
        if (block.getSubConditionBlocks() != null) {
            for (StaticDeviceStateCondition sub_block : block.getSubConditionBlocks()) {
                conditions.addAll(getListCondition(sub_block));
            }
        } else if (block.getRootConditionType() == StaticDeviceStateCondition.RootCondition.STATIC) {
            conditions.add(block);
        }
        return conditions;
    }
}
