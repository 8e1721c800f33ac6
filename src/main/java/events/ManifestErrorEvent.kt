package events

/** Posted on the event bus when the manifest data turns out unusable; GZAppPresenter then runs its fatal-error path. */
class ManifestErrorEvent
