/*
 * Turns accelerometer events into pitch, roll and a screen-relative tilt, picks which side faces
 * down, and reports these to one listener. start loads the saved offsets and registers for events.
 * Each onSensorChanged remaps the rotation matrix for the display rotation and derives the angles.
 * It then does one of three things: records a side offset after requestOrientation, records a
 * level pose after calibrate, or applies the stored offsets. requestOrientation and calibrate only
 * set flags, and an orientation request goes first when both are pending.
 */
package app.orientation

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import app.App
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.min
import kotlin.math.sqrt
import org.calbetec.common.settings.SettingsStore

/**
 * One instance per process through getInstance; each caller's context must be an Activity,
 * because displayRotation is read from it. The instance keeps no reference to the Activity.
 */
class OrientationSensor private constructor(context: Context) : SensorEventListener {

    /**
     * onAnglesChanged fires on every sensor event, after any onOrientationChanged or onCalibrated
     * raised by the same event.
     */
    interface OrientationListener {
        fun onOrientationChanged(orientation: DeviceOrientation?)
        fun onAnglesChanged(
            orientation: DeviceOrientation?, pitch: Float,
            roll: Float, tilt: Float
        )

        fun onOffsetsReset(success: Boolean)
        fun onCalibrated()
        fun onModeChanged(mode: LevelMode?)
    }

    private var listener: OrientationListener? = null
    /**
     * Null until hasSensors() first runs; after that it caches whether every type in sensorTypes()
     * has a sensor.
     */
    private var hasSensors: Boolean? = null
    private var mode = LevelMode.AUTO
    private var sensor: Sensor? = null
    private var sensorManager: SensorManager? = null
    private val offsetStore: SettingsStore
    private var listening = false
    /**
     * While true, currentOrientation keeps its last value.
     */
    private var orientationLocked = false
    /**
     * Both flags are cleared by the next sensor event, and that event acts on at most one of them.
     */
    private var orientationChangePending = false
    private var calibratePending = false
    /**
     * pitchOffset and rollOffset are subtracted from pitch and roll. The four side offsets are
     * tilt deviations measured at each side, and they stretch the tilt scale.
     */
    private var pitchOffset = 0f
    private var rollOffset = 0f
    private var bottomOffset = 0f
    private var topOffset = 0f
    private var leftOffset = 0f
    private var rightOffset = 0f
    private var pitch = 0f
    private var roll = 0f
    private var tilt = 0f
    private var normalizedZ = 0f
    private var targetOrientation = DeviceOrientation.TOP
    private var currentOrientation = DeviceOrientation.TOP
    private var prevPitch = 0f
    private var prevRoll = 0f
    private var prevTilt = 0f
    /**
     * Smallest non-zero change of pitch, roll or tilt between events; it starts at 360 and only
     * shrinks.
     */
    private var minDelta = 360f
    private var stableCount = 0f
    /**
     * Fixed geomagnetic vector given to getRotationMatrix, since only the accelerometer is
     * registered. The angles read only the matrix's third row, which comes from gravity alone.
     */
    private val magneticField = floatArrayOf(1f, 1f, 1f)
    /**
     * The 16-element buffers make the matrices 4x4, so the third row sits at indices 8 to 10.
     */
    private val inclination = FloatArray(16)
    private val rotationMatrix = FloatArray(16)
    private val remappedMatrix = FloatArray(16)
    private val angles = FloatArray(3)
    /**
     * Read from the Activity that asks for the instance, so a recreated screen's rotation is used.
     */
    private var displayRotation: Int =
        (context as Activity).windowManager.defaultDisplay.run { rotation }

    private fun sensorTypes() = listOf(Sensor.TYPE_ACCELEROMETER)

    fun getMode(): LevelMode? {
        return mode
    }

    fun isListening(): Boolean {
        return listening
    }

    fun hasSensors(): Boolean {
        if (hasSensors != null) {
            return hasSensors!!
        }
        sensorManager = App.instance
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        var success = true
        // The non-short-circuit "and" queries every type, and a null list counts as missing.
        for (type in sensorTypes()) {
            success =
                success and (sensorManager!!.getSensorList(type)?.let { it.size > 0 } ?: false)
        }
        hasSensors = success
        return success
    }

    /**
     * The chained assignments leave every offset at 0. The zeros are then stored and success is
     * reported.
     */
    fun resetOffsets() {
        pitchOffset = 0f
        rollOffset = pitchOffset
        leftOffset = rollOffset
        rightOffset = leftOffset
        topOffset = rightOffset
        bottomOffset = topOffset
        OffsetStore.setPitchOffset(offsetStore, 0f)
        OffsetStore.setRollOffset(offsetStore, rollOffset)
        OffsetStore.setOffset(
            offsetStore, DeviceOrientation.BOTTOM, bottomOffset
        )
        OffsetStore.setOffset(offsetStore, DeviceOrientation.TOP, topOffset)
        OffsetStore.setOffset(offsetStore, DeviceOrientation.LEFT, leftOffset)
        OffsetStore.setOffset(offsetStore, DeviceOrientation.RIGHT, rightOffset)
        if (listener != null) {
            listener!!.onOffsetsReset(true)
        }
    }

    /**
     * The next sensor event measures the tilt and saves it as this side's offset.
     */
    fun requestOrientation(orientation: DeviceOrientation) {
        orientationChangePending = true
        targetOrientation = orientation
    }

    fun calibrate() {
        calibratePending = true
    }

    fun setMode(mode: LevelMode) {
        this.mode = mode
        if (listener != null) listener!!.onModeChanged(mode)
    }

    /**
     * Offsets are reloaded from the store on each start.
     */
    fun start(listener: OrientationListener?) {
        pitchOffset = OffsetStore.getPitchOffset(offsetStore)
        rollOffset = OffsetStore.getRollOffset(offsetStore)
        bottomOffset = OffsetStore.getOffset(
            offsetStore,
            DeviceOrientation.BOTTOM
        )
        topOffset = OffsetStore.getOffset(offsetStore, DeviceOrientation.TOP)
        leftOffset = OffsetStore.getOffset(
            offsetStore,
            DeviceOrientation.LEFT
        )
        rightOffset = OffsetStore.getOffset(
            offsetStore,
            DeviceOrientation.RIGHT
        )
        sensorManager = App.instance
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // listening stays true only if every registration succeeds, and only then is the new
        // listener kept. A type with no sensor is skipped without clearing it.
        listening = true
        for (type in sensorTypes()) {
            sensorManager!!.getSensorList(type)?.let { sensors ->
                if (sensors.size > 0) {
                    sensor = sensors[0]
                    listening = listening and sensorManager!!
                        .registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                }
            }
        }
        if (listening) {
            this.listener = listener
        }
    }

    fun stop() {
        listening = false
        // If neither start nor hasSensors has run, sensorManager is null and the resulting
        // exception is caught here.
        try {
            sensorManager!!.unregisterListener(this)
        } catch (e: Exception) {
            // Nothing
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {
        prevPitch = pitch
        prevRoll = roll
        prevTilt = tilt
        SensorManager.getRotationMatrix(rotationMatrix, inclination, event.values, magneticField)
        // Maps the device axes to the screen's axes for the display rotation; unknown rotations
        // are handled like ROTATION_0.
        when (displayRotation) {
            Surface.ROTATION_270 -> SensorManager
                .remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix
                )
            Surface.ROTATION_180 -> SensorManager
                .remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix
                )
            Surface.ROTATION_90 -> SensorManager
                .remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix
                )
            Surface.ROTATION_0 -> SensorManager
                .remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix
                )
            else -> SensorManager
                .remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix
                )
        }
        SensorManager.getOrientation(remappedMatrix, angles)
        // normalizedZ is the third row's x component divided by the length of its x-y part, which
        // is the sine of the gravity direction in the screen plane. A zero length gives 0 instead
        // of a division by zero.
        normalizedZ = sqrt(remappedMatrix[8] * remappedMatrix[8]
                + remappedMatrix[9].toDouble() * remappedMatrix[9]).toFloat()
        normalizedZ = if (normalizedZ == 0f) 0f else remappedMatrix[8] / normalizedZ
        pitch = Math.toDegrees(angles[1].toDouble()).toFloat()
        roll = -Math.toDegrees(angles[2].toDouble()).toFloat()
        // asin limits tilt to -90..90. For example, R[8] 0.5 and R[9] -0.5 give normalizedZ 0.707
        // and tilt 45.
        tilt = Math.toDegrees(asin(normalizedZ.toDouble())).toFloat()
        if (prevRoll != roll || prevPitch != pitch || prevTilt != tilt) {
            if (prevPitch != pitch) {
                minDelta = min(minDelta, abs(pitch - prevPitch))
            }
            if (prevRoll != roll) {
                minDelta = min(minDelta, abs(roll - prevRoll))
            }
            if (prevTilt != tilt) {
                minDelta = min(minDelta, abs(tilt - prevTilt))
            }
            if (stableCount < 20f) {
                stableCount = stableCount + 1f
            }
        }
        // Positive pitch folds tilt onto the far half-circle, which covers -180..180. In the
        // example, pitch is asin(0.5) = 30, so tilt becomes 180 - 45 = 135.
        if (pitch > 0) {
            tilt = (if (tilt > 0) 180 else -180).toFloat() - tilt
        }
        if (!orientationLocked) {
            // In AUTO, LANDING needs pitch within ±35 and roll either within ±35 or beyond ±145;
            // for example, pitch 10 with roll 170 qualifies.
            val landing = (mode != LevelMode.VERTICAL
                    && (mode == LevelMode.PLANE
                    || pitch < 35f && pitch > -35f
                    && (roll > 145f || roll < -145f
                    || roll < 35f && roll > -35f)))
            currentOrientation = if (landing) {
                DeviceOrientation.LANDING
            } else {
                // The bands are -45..45 for TOP, above 45 to 135 for RIGHT, above -135 to -45 for
                // LEFT, and everything else for BOTTOM, so -135 gives BOTTOM.
                when {
                    tilt >= -45f && tilt <= 45f -> {
                        DeviceOrientation.TOP
                    }
                    tilt > -135f && tilt <= -45f -> {
                        DeviceOrientation.LEFT
                    }
                    tilt > 45f && tilt <= 135f -> {
                        DeviceOrientation.RIGHT
                    }
                    else -> {
                        DeviceOrientation.BOTTOM
                    }
                }
            }
        }
        if (orientationChangePending) {
            orientationChangePending = false
            when (targetOrientation) {
                // Saves the deviation from ±180 with its sign flipped: tilt 178 gives -2, and tilt
                // -179 gives 1.
                DeviceOrientation.BOTTOM -> {
                    tilt = ((if (tilt > 0) 180 else -180).toFloat() - tilt) * -1
                    bottomOffset = tilt
                }
                DeviceOrientation.TOP -> {
                    topOffset = tilt
                }
                DeviceOrientation.LEFT -> {
                    // Deviation from -90: tilt -88 gives 2.
                    tilt += 90
                    leftOffset = tilt
                }
                DeviceOrientation.RIGHT -> {
                    // Deviation from 90: tilt 91 gives 1.
                    tilt -= 90
                    rightOffset = tilt
                }
                DeviceOrientation.LANDING -> {
                    // Nothing
                }
            }
            // For LANDING, the raw tilt is stored under that key. For this event the listener
            // receives the offset as tilt, with pitch and roll left uncorrected.
            OffsetStore.setOffset(offsetStore, targetOrientation, tilt)
            if (listener != null) listener!!.onOrientationChanged(
                targetOrientation
            )
        } else if (calibratePending) {
            calibratePending = false
            // The current uncorrected angles become the zero point for later events.
            rollOffset = roll
            pitchOffset = pitch
            OffsetStore.setPitchOffset(offsetStore, pitchOffset)
            OffsetStore.setRollOffset(offsetStore, rollOffset)
            if (listener != null) listener!!.onCalibrated()
        } else {
            pitch -= pitchOffset
            roll -= rollOffset
            // Each branch maps one band linearly so the measured sides land on 0, ±90 and ±180.
            // With topOffset 2 and rightOffset 1, tilt 2 becomes 0, 91 becomes 90, and 46.5
            // becomes 45.
            if (tilt >= topOffset && tilt < 90 + rightOffset) {
                tilt = tilt + (((topOffset - rightOffset) * (tilt - topOffset)) / (90f - (topOffset - rightOffset)) - topOffset)
            } else if (tilt >= 90 + rightOffset) {
                tilt = tilt + (((rightOffset - bottomOffset) * (tilt - 90f - rightOffset)) / (90f - (rightOffset - bottomOffset)) - rightOffset)
            } else if (tilt < topOffset && tilt >= -90 + leftOffset) {
                tilt = tilt + (((topOffset - leftOffset) * (tilt - topOffset)) / (-90f - (topOffset - leftOffset)) - topOffset)
            } else if (tilt < -90 + leftOffset) {
                tilt = tilt + (((leftOffset - bottomOffset) * (tilt + 90f - leftOffset)) / (-90f - (leftOffset - bottomOffset)) - leftOffset)
            }
            // Wraps results past ±180 back into range, so 181 becomes -179.
            if (tilt > 180) {
                tilt = -180 + (tilt - 180)
            } else if (tilt < -180) {
                tilt = 180 + (tilt + 180)
            }
        }
        if (listener != null) listener!!.onAnglesChanged(
            currentOrientation, pitch,
            roll, tilt
        )
    }

    companion object {
        private var instance: OrientationSensor? = null
        /**
         * The first call creates the instance; later calls return it with the display rotation
         * of the context they pass.
         */
        fun getInstance(context: Context): OrientationSensor? {
            if (instance == null) {
                instance = OrientationSensor(context)
            } else {
                instance!!.displayRotation = (context as Activity).windowManager.defaultDisplay.rotation
            }
            return instance
        }
    }

    init {
        // The store is fetched once and used for every offset read and write.
        offsetStore = SettingsStore.peekInstance()
    }
}
