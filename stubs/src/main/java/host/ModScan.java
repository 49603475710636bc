package host;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/** The loaders' mod scan: classes read with ASM, never loaded, so mixins stay untouched. */
public final class ModScan {
	private ModScan() {}

	/** Each class beside a META-INF file (in its jar or folder) that carries the annotation: name, then its values. */
	public static Map<String, Map<String, Object>> annotated(URL metaInfFile, String annotation) throws Exception {
		if ("jar".equals(metaInfFile.getProtocol()))
			try {
				FileSystems.newFileSystem(metaInfFile.toURI(), Map.of());
			} catch (FileSystemAlreadyExistsException ignored) {}
		Map<String, Map<String, Object>> found = new HashMap<>();
		try (Stream<Path> files = Files.walk(Path.of(metaInfFile.toURI()).getParent().getParent())) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				ClassNode node = new ClassNode();
				try (InputStream in = Files.newInputStream(file)) {
					new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
				}
				for (AnnotationNode mark : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations)
					if (mark.desc.equals(annotation)) {
						Map<String, Object> values = new HashMap<>();
						for (int i = 0; mark.values != null && i < mark.values.size(); i += 2)
							values.put((String) mark.values.get(i), mark.values.get(i + 1));
						found.put(node.name.replace('/', '.'), values);
					}
			}
		}
		return found;
	}
}
