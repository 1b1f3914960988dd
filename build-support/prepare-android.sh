#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AARs to target/aar/main (runtime scope) and target/aar/test (test scope, i.e. all) as
# <groupId>.<artifactId>-<version>.aar.
#  0. unzips each AAR into a directory of the same name without .aar (in test/ only the
#     test-only ones);
#  1. extracts each AAR's classes.jar and libs/*.jar into target/classes (main scope) or
#     target/test-classes (test scope), which puts them on every class path;
#  2. runs Debian's aapt (v1) over src/main/res, src/main/assets and every AAR's res/ but
#     androidx's: R.java
#     for the app package, for the app's module packages (one res/ tree, one set of ids) and
#     for the library packages whose R some AAR's bytecode uses, plus the resource apk that
#     Robolectric loads.
# Usage: prepare-android.sh <project basedir> <build directory>
set -euo pipefail
base=$1
out=$2
aar=$out/aar
framework=/usr/share/android-framework-res/framework-res.apk
# the app's modules share the app's resources
modules=com.app.travel:com.app.person:com.app.community:com.app.citypicker:com.app.login:com.zalviria.common

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. unpack
for f in "$aar"/main/*.aar "$aar"/test/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"
  case $f in "$aar"/test/*) [ -f "$aar/main/${f##*/}" ] && continue;; esac
  unzip -qo "$f" -d "${f%.aar}"
done

# 1. classes
for scope in main test; do
  dest=$out/classes
  [ "$scope" = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  [ -d "$aar/$scope" ] || continue
  for d in "$aar/$scope"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
done

# 2. resources: the app first, then the libraries in file-name order (the first match wins;
#    --auto-add-overlay lets later directories add what the first does not have).
used=$(for d in "$aar/main"/*/; do
         if [ -f "${d}classes.jar" ]; then unzip -p "${d}classes.jar"; fi
       done | { grep -a -o -E '[A-Za-z0-9_/]+/R\$[a-z]+' || true; } | sed -E 's#/R\$[a-z]+$##; s#/#.#g' | sort -u)
res=(-S "$base/src/main/res")
pkgs=(${modules//:/ })
for d in "$aar/main"/*/; do
  # androidx (brought by utilcode for its own code only) repeats android.support's attributes
  # in other formats; the app and its other libraries use android.support's
  case ${d##*/main/} in androidx.*) continue;; esac
  if [ -d "${d}res" ]; then res+=(-S "${d}res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  if grep -qxF "$p" <<<"$used"; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd:)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
# the libraries' assets too (threetenabp's time-zone data)
for d in "$aar/main"/*/; do
  if [ -d "${d}assets" ]; then assets+=(-A "${d}assets"); fi
done

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"
# com/app/xingyoushenzhou/Manifest.java is checked in: keep aapt's copy of it out of the build
rm -f "$out/generated-sources/r/com/app/xingyoushenzhou/Manifest.java"
