/*
 * Short aliases for the activity that hosts settings rows and for the lifecycle owner that the
 * rows bind to.
 */
package host

typealias SettingsOwner = androidx.fragment.app.FragmentActivity

typealias SettingsScope = androidx.lifecycle.LifecycleOwner
