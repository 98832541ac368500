/*
 * Adds no behaviour: everything comes from LockUnlockDoorLockWithUnknownPosition, built from the
 * same JSON.
 */
package com.drarefen.epos.device.overkiz

import org.json.JSONObject

class UnlockDoorLockWithUnknownPosition(json: JSONObject) : LockUnlockDoorLockWithUnknownPosition(json)
