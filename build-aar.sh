#!/usr/bin/env bash
# Android part of the Maven build, run by maven-antrun-plugin in the process-sources phase
# (after maven-dependency-plugin has copied every AAR to target/aar/main and target/aar/all).
#
#   build-aar.sh <basedir> <build dir> <java.home> <framework-res.apk>
#
# 1. explodes every AAR; its classes.jar and libs/*.jar go into target/classes (AARs of the
#    compile/runtime scopes) or target/test-classes (test-only AARs), so that kotlinc, javac and
#    surefire see them without any class-path configuration;
# 2. stages each AAR's res/ and fixes what Debian's aapt (Android 10) cannot read:
#      - <id name="x"/>             -> <item name="x" type="id"/>
#      - references to framework resources newer than framework-res.apk (API 29): lines naming
#        them are dropped from values*.xml (e.g. android:lStar in a declare-styleable, the
#        @android:color/system_* items of material3's values-v31/v34), and android:X="..."
#        attributes with an unknown X are dropped from other XML files;
# 3. runs aapt once over the app's res and all library res (app first, --auto-add-overlay) and
#    generates R.java for the app package and, with --extra-packages, for every library package
#    whose R.txt is not empty; writes the resource APK target/app-res.ap_ that Robolectric loads;
# 4. aliases R.styleable fields that step 2 removed (S_android_lStar -> S_lStar) so that library
#    code reading them gets a valid index instead of NoSuchFieldError;
# 5. compiles the R classes with javac into target/classes.
set -euo pipefail

BASE=$1
T=$2
JAVA_HOME_DIR=$3
FW=$4
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "build-aar.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "build-aar.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

W=$T/aar-work
GEN=$T/generated-sources/r
rm -rf "$W" "$GEN"
mkdir -p "$W/x" "$W/res" "$W/assets" "$GEN" "$T/classes" "$T/test-classes"

# --- 1. explode AARs, unpack their jars into the output directories --------------------------
RES_ARGS=()
PKGS=()
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar)
  d=$W/x/$n
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$T/aar/main/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$W/res/$n"
    RES_ARGS+=(-S "$W/res/$n")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$W/assets/"; fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$W/assets/"; fi

# --- 2. make library res digestible for aapt 1 + framework-res API 29 ------------------------
# known public framework resources, as type/name
"$AAPT" dump resources "$FW" 2>/dev/null \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1\/\2/p' \
  | sort -u > "$W/fw-known.txt"

# <id name="x"/> is aapt2-only syntax
{ grep -rl --include='*.xml' '<id name=' "$W/res" || true; } \
  | xargs -r sed -i -E 's|<id name="([^"]+)"[[:space:]]*/>|<item name="\1" type="id"/>|g'

# every framework reference in the staged res, as type/name
{ grep -rhoE '(name|parent)="android:[A-Za-z0-9_.]+"|@android:[a-z]+/[A-Za-z0-9_.]+|\?android:(attr/)?[A-Za-z0-9_]+|[[:space:]]android:[A-Za-z0-9_]+=' "$W/res" || true; } \
  | sed -E -e 's/^name="android:(.*)"$/attr\/\1/' -e 's/^parent="android:(.*)"$/style\/\1/' \
           -e 's/^@android://' -e 's/^\?android:attr\//attr\//' -e 's/^\?android:/attr\//' \
           -e 's/^[[:space:]]android:(.*)=$/attr\/\1/' \
  | sort -u > "$W/fw-used.txt"
comm -23 "$W/fw-used.txt" "$W/fw-known.txt" > "$W/fw-unknown.txt"
: > "$W/styleable-aliases.txt"
while IFS=/ read -r type name; do
  [ -n "$name" ] || continue
  while IFS= read -r f; do
    case "$f" in
      */values*/*.xml)
        if [ "$type" = attr ]; then
          # remember declare-styleable entries <attr name="android:X"/> for step 4
          awk -v a="android:$name" '
            /<declare-styleable/ { match($0, /name="[^"]*"/); s = substr($0, RSTART+6, RLENGTH-7) }
            index($0, "<attr name=\"" a "\"") && s != "" { print s "_android_'"$name"'", s "_'"$name"'" }
            /<\/declare-styleable>/ { s = "" }' "$f" >> "$W/styleable-aliases.txt"
        fi
        sed -i -e "/name=\"android:$name\"/d" -e "/@android:$type\/$name</d" -e "/?android:attr\/$name</d" "$f"
        ;;
      *)
        [ "$type" = attr ] && sed -i -E "s/[[:space:]]android:$name=\"[^\"]*\"//g" "$f"
        ;;
    esac
  done < <(grep -rlE "android:($type/)?$name\b" "$W/res")
done < "$W/fw-unknown.txt"
if [ -s "$W/fw-unknown.txt" ]; then
  echo "build-aar.sh: dropped uses of $(wc -l < "$W/fw-unknown.txt") framework resources unknown to $(basename "$FW"): $(head -3 "$W/fw-unknown.txt" | paste -sd' ') ... (list: $W/fw-unknown.txt)"
fi

# --- 3. aapt: R.java for the app and every library package, plus the resource APK -----------
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSET_ARGS=()
[ -n "$(ls -A "$W/assets")" ] && ASSET_ARGS=(-A "$W/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/app-res.ap_"

# --- 4. alias styleable indices whose android: attr had to be dropped -----------------------
sort -u "$W/styleable-aliases.txt" | while read -r missing present; do
  for r in $(grep -rl --include=R.java "int $present = " "$GEN"); do
    grep -q "int $missing = " "$r" && continue
    sed -i "s|^\( *public static final int $present = [^;]*;\)|\1\n        public static final int $missing = $present;|" "$r"
  done
done

# --- 5. compile the R classes ----------------------------------------------------------------
# the app's own R class is src/main/java/com/cyrivia/vpn/R.java (ids pinned by res/values/public.xml)
rm -f "$GEN/com/cyrivia/vpn/R.java"
find "$GEN" -name R.java > "$W/r-sources.txt"
if ! "$JAVA_HOME_DIR/bin/javac" -nowarn -encoding UTF-8 -d "$T/classes" @"$W/r-sources.txt" > "$W/javac.log" 2>&1; then
  cat "$W/javac.log" >&2; exit 1
fi
echo "build-aar.sh: $(ls "$T"/aar/all/*.aar | wc -l) AARs, R classes for ${#PKGS[@]} library packages + app, $(du -h "$T/app-res.ap_" | cut -f1) resource APK"
