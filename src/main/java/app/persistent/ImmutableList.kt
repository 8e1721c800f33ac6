/*
 * A read-only list whose subList returns a view over the source instead of a copy. A view's own
 * subList points back to that same source with offsets added, so nested views never chain through
 * one another.
 */
package app.persistent

import preconditions.ListPreconditions

interface ImmutableList<out E> : List<E>, PersistentCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
        return SubList(this, fromIndex, toIndex)
    }

    class SubList<out E>(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        private var _size: Int

        init {
            ListPreconditions.checkRangeIndexes(fromIndex, toIndex, source.size)
            // The size is fixed when the view is created, so the view assumes its source does not
            // change size.
            _size = toIndex - fromIndex
        }

        override val size: Int
            get() = _size

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            ListPreconditions.checkRangeIndexes(fromIndex, toIndex, _size)
            // Offsets are shifted by this view's start, so asking a view of [2,8) for [1,3) yields
            // source range [3,5).
            return SubList(source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }

        override fun get(index: Int): E {
            ListPreconditions.checkElementIndex(index, _size)
            return source[fromIndex + index]
        }
    }
}
