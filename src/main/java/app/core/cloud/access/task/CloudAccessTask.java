package app.core.cloud.access.task;

public class CloudAccessTask {
}
