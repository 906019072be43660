package unnamed

import android.view.View

/**
 * The id is stored but no branch reads it, so both instances behave alike.
 */
class NoOpClickListener(private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Both shared instances swallow the click without doing anything
        when (id) {
        }
    }

    companion object {
        val instance0 = NoOpClickListener(0)
        val instance1 = NoOpClickListener(1)
    }
}
