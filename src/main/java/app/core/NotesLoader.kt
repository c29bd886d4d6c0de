/*
 * Fills WhatsNewActivity's list: the notes that ship with the app (the manager's cached copy or its
 * source) go into the adapter, and the empty text shows instead of the list when there are none.
 */
package app.core

import android.view.View
import android.widget.ListView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope

class NotesLoader(
    private val adapter: NotesAdapter,
    private val manager: ReleaseNotesManager,
    private val listView: ListView,
    private val emptyView: TextView,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val notes = manager.fetchNotes()
        adapter.items = notes
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (notes.isEmpty()) View.VISIBLE else View.GONE
        listView.visibility = if (notes.isEmpty()) View.GONE else View.VISIBLE
    }
}
