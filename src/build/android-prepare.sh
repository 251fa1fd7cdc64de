#!/usr/bin/env bash
# Prepares the Android parts Maven cannot do by itself. Run by exec-maven-plugin in generate-sources:
#   android-prepare.sh <basedir> <build-dir>
# Inputs : <build-dir>/aars/main.txt and test.txt, written by dependency:build-classpath (AAR paths, ':'-separated)
# Outputs: AAR classes   -> <build-dir>/classes (main AARs) and <build-dir>/test-classes (test-only AARs)
#          R.java        -> <build-dir>/generated-sources/r (the app's R and the library R classes the code imports)
#                           and <build-dir>/generated-sources/r-lib (the AARs' own R classes, for javac only)
#          resource apk  -> <build-dir>/android/resources.ap_ (compiled res + binary manifest + assets)
#          sources       -> <build-dir>/src-build: src/main/java and stubs/, less the files in src/build/excluded.txt
#          Robolectric's <build-dir>/test-classes/com/android/tools/test_config.properties
# Needs: bash, unzip, perl, and Debian's aapt2 (apt-get install aapt android-framework-res).
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt2}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
# library packages whose R the app's own code imports; their R is the app's full table
CODE_R_PACKAGES="com.facebook:com.luck.picture.lib:me.jessyan.autosize:com.just.agentweb:com.apps.utils"

command -v "$AAPT" >/dev/null || { echo "error: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "error: $FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

# 1. the sources to compile
rm -rf "$OUT/src-build"; mkdir -p "$OUT/src-build"
(cd "$BASE/src/main/java" && cp -r --parents . "$OUT/src-build/")
if [ -d "$BASE/stubs" ]; then
  (cd "$BASE/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -print0 | xargs -0 -r cp --parents -t "$OUT/src-build/")
fi
EXCLUDED=${EXCLUDED:-$BASE/src/build/excluded.txt}
if [ -f "$EXCLUDED" ]; then
  grep -v '^\s*#' "$EXCLUDED" | awk '{print $1}' | grep . | while read -r f; do rm -rf "$OUT/src-build/$f"; done
fi

RES_DIRS=()     # AAR res dirs, in Maven's resolution order
PACKAGES=()     # Java packages that need an R class

explode() { # $1 = main|test ; $2 = classes dir to merge the AAR classes into
  local list="$OUT/aars/$1.txt" aar name dir pkg
  [ -s "$list" ] || return 0
  mkdir -p "$2"
  IFS=":" read -r -a aars < <(tr -d "\n" < "$list"; echo) || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$OUT/aars/$1/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ "$1" = main ]; then
      [ -d "$dir/res" ] && RES_DIRS+=("$dir/res")
      if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
        [ -n "$pkg" ] && PACKAGES+=("$pkg")
      fi
    fi
  done
}

explode main "$OUT/classes"
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/classes/module-info.class"
rm -rf "$OUT/classes/META-INF/versions"
explode test "$OUT/test-classes"
rm -f "$OUT/test-classes/META-INF/MANIFEST.MF" "$OUT/test-classes/module-info.class"

APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
EXTRA=$( (printf '%s\n' "${PACKAGES[@]}"; echo "$CODE_R_PACKAGES" | tr ':' '\n') | grep -v -x -F "$APP_PKG" | sort -u | paste -s -d: - || true)

# 2. resources: compile each res dir, then link; -R overlays: later ones win, so the AARs go in reverse order, the app last
rm -rf "$OUT/generated-sources/r" "$OUT/generated-sources/r-lib" "$OUT/android/flat"
mkdir -p "$OUT/generated-sources/r" "$OUT/generated-sources/r-lib" "$OUT/android/flat"
OVERLAYS=()
for ((i=${#RES_DIRS[@]}-1; i>=0; i--)); do
  f="$OUT/android/flat/lib$i.zip"; "$AAPT" compile --dir "${RES_DIRS[$i]}" -o "$f"; OVERLAYS+=(-R "$f")
done
"$AAPT" compile --dir "$APP_RES" -o "$OUT/android/flat/app.zip"; OVERLAYS+=(-R "$OUT/android/flat/app.zip")
ARGS=(link -I "$FRAMEWORK" --manifest "$MANIFEST" --auto-add-overlay --no-version-vectors "${OVERLAYS[@]}")
[ -d "$APP_ASSETS" ] && ARGS+=(-A "$APP_ASSETS")
[ -n "$EXTRA" ] && ARGS+=(--extra-packages "$EXTRA")
ARGS+=(--java "$OUT/generated-sources/r" --output-text-symbols "$OUT/android/R.txt" -o "$OUT/android/resources.ap_")
printf '%q ' "$AAPT" "${ARGS[@]}" > "$OUT/android/aapt-command.txt"; echo >> "$OUT/android/aapt-command.txt"
"$AAPT" "${ARGS[@]}" 2> >(grep -v -e "generated id 'android:id" -e 'LoadedArsc' >&2)

# the AARs' own R classes are only read by javac (kotlinc need not parse them)
keep="$(echo "$APP_PKG:$CODE_R_PACKAGES" | tr ':' '\n' | tr '.' '/')"
(cd "$OUT/generated-sources/r" && find . -name R.java) | while read -r r; do
  d=$(dirname "${r#./}")
  if ! grep -qxF "$d" <<< "$keep"; then mkdir -p "$OUT/generated-sources/r-lib/$d"; mv "$OUT/generated-sources/r/$r" "$OUT/generated-sources/r-lib/$d/"; fi
done

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: ${#RES_DIRS[@]} AAR res dirs, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | grep -c .) library packages"
