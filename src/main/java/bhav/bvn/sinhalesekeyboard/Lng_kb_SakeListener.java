/*
 * Callbacks that pass an implementer three acceleration values, and a force value when a shake is
 * reported.
 */
package bhav.bvn.sinhalesekeyboard;

public interface Lng_kb_SakeListener {

	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);
}
