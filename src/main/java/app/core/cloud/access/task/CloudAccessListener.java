package app.core.cloud.access.task;

public interface CloudAccessListener {
}
