package ru.ixvivan.nest.yz;

/**
 * Данная аннотация замещает те поля, которые вершина будет
 * возвращать при обработке фиктивных запросов, то есть, если в
 * запросе не указаны имена свойств вершин. Для случая, когда в
 * проекции метода не указаны параметры, указанное в аннотации
 * поле будет являться параметром (или группой параметров,
 * объединенных в один узел).
 *
 */
@java.lang.annotation.Target( { java.lang.annotation.ElementType.FIELD })
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface DefaultProperty {
}
